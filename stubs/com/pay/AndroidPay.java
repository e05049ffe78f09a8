// Stand-in for Midas pay's AndroidPay: logs its release under the tag "Midas".
package com.pay;

import android.util.Log;

public class AndroidPay
{
	public static void Destory()
	{
		Log.i("Midas", "Destory");
	}
}

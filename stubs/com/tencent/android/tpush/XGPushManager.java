// Stand-in for XG push's manager: logs the registration under the tag "XGPush".
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager
{
	public static void registerPush(Context context)
	{
		Log.i("XGPush", "registerPush " + context.getPackageName());
	}
}

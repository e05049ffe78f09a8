// Stand-in for XG push's configuration: logs what it receives under the tag "XGPush".
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig
{
	public static void enableDebug(Context context, boolean debug)
	{
		Log.i("XGPush", "enableDebug " + debug);
	}
}

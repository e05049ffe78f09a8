// Stand-in for Bugly's crash report: logs each caught exception and its frames under the tag "CrashReport".
package com.tencent.bugly.msdk.crashreport;

import android.util.Log;

public class CrashReport
{
	public static void postCatchedException(Throwable e)
	{
		Log.i("CrashReport", e.toString());
		for (StackTraceElement frame : e.getStackTrace())
		{
			Log.i("CrashReport", "at " + frame.getMethodName());
		}
	}
}

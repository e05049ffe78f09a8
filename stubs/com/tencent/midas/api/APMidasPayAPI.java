// Stand-in for Midas pay, the billing service: logs the environment, init and each request's fields
// under the tag "Midas", and answers every launchPay through its callback as unpaid.
package com.tencent.midas.api;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;

import java.lang.reflect.Field;

public class APMidasPayAPI
{
	public static void setEnv(String env)
	{
		Log.i("Midas", "setEnv " + env);
	}

	public static void setLogEnable(boolean enable)
	{
		Log.i("Midas", "setLogEnable " + enable);
	}

	public static void init(Activity activity, APMidasBaseRequest request)
	{
		Log.i("Midas", "init " + fields(request));
	}

	public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack)
	{
		Log.i("Midas", "launchPay " + request.getClass().getSimpleName() + " " + fields(request));
		callBack.MidasPayCallBack(new APMidasResponse());
	}

	static String fields(Object obj)
	{
		StringBuilder sb = new StringBuilder();
		for (Field f : obj.getClass().getFields())
		{
			try
			{
				Object value = f.get(obj);
				sb.append(f.getName()).append('=');
				sb.append(value instanceof APMidasBaseRequest.MpInfo ? "{" + fields(value) + "}" : value).append(';');
			}
			catch (IllegalAccessException e)
			{
			}
		}
		return sb.toString();
	}
}

/*
 * Hosts the Unity player and relays Android lifecycle events to the plugin manager singleton and
 * the WGPlatform SDK, mostly after the base class handles each one. onCreate registers this
 * activity with the manager and starts the platform SDK, and only passes the launch intent to the
 * SDK if that start succeeded. onNewIntent passes later intents and flags URL-scheme handling.
 */
package com.tencent.game.SSGame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.gcloud.unity.GCloudPlayerActivity;
import com.tencent.msdk.api.WGPlatform;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends GCloudPlayerActivity
{
	/**
	 * Runs once when the class initializes, so both native libraries are loaded before any
	 * instance is created.
	 */
	static
	{
		System.loadLibrary("abase"); 
		System.loadLibrary("gcloud");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.d("====","SSGameUnityPlayerNativeActivity::onCreate()");
		super.onCreate(savedInstanceState);
		
		SSGamePluginManager.GetInstance().SetCurrentActivity(this);
		SSGamePluginManager.GetInstance().InitPlatformSDK();
		if (SSGamePluginManager.GetInstance().PlatformSDKInited())
		{
			// Any NullPointerException from the callback is discarded, so creation still finishes.
			try
			{
				WGPlatform.handleCallback(getIntent());
			}
			catch(NullPointerException e)
			{
			}
		}
	}

	public void onResume() 
	{
		super.onResume();
		SSGamePluginManager.GetInstance().onResume();
		// Any exception here is swallowed, unlike onPause, where one from WGPlatform propagates.
		try
		{
			WGPlatform.onResume();
		}
		catch(Exception e)
		{
		}
		Log.d("====","SSGameUnityPlayerNativeActivity : onResume");
	}

	protected void onStart() 
	{
		super.onStart();
		Log.d("====","SSGameUnityPlayerNativeActivity : onStart Thread ID : " + Thread.currentThread().getId());
	}

	protected void onPause() 
	{
		super.onPause();
		SSGamePluginManager.GetInstance().onPause();
		WGPlatform.onPause();
		Log.d("====","SSGameUnityPlayerNativeActivity : onPause");
	}

	protected void onStop() 
	{
		super.onStop();
		WGPlatform.onStop();
		Log.d("====","SSGameUnityPlayerNativeActivity : onStop");
	}

	protected void onDestroy() 
	{
		super.onDestroy();
		SSGamePluginManager.GetInstance().onDestroy();
		WGPlatform.onDestory(this);
		Log.d("====","SSGameUnityPlayerNativeActivity : onDestroy");
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) 
	{
		Log.d("====","SSGameUnityPlayerNativeActivity: onNewIntent");
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the launch intent.
		this.setIntent(intent);
		
		SSGamePluginManager.GetInstance().SetHandleURLScheme(true);
		try
		{
			WGPlatform.handleCallback(intent);
		}
		catch (NullPointerException e)
		{
		}
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		WGPlatform.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		WGPlatform.onActivityResult(requestCode, resultCode, data);
		Log.d("====","SSGameUnityPlayerNativeActivity: onActivityResult");
	}
	
	@Override
	public void onLowMemory()
	{
		// Notifies the Unity object "ssGame" with an empty argument before the base class runs.
		UnityPlayer.UnitySendMessage("ssGame", "OnLowMemory","");
		super.onLowMemory();
	}
}

/*
 * Unity player activity that passes Android lifecycle events to the SSGamePluginManager singleton
 * and passes launch or new intents to WGPlatform.handleCallback. onCreate registers the activity
 * with the manager. The launch intent reaches WGPlatform only if the manager reports the platform
 * SDK as initialized, while every intent delivered through onNewIntent is passed on. Resume, pause
 * and destroy are relayed to the manager after the base Unity handling, and the other lifecycle
 * callbacks only log. The menu key opens a dialog whose positive button finishes the activity, and
 * low-memory warnings are sent into the Unity scene.
 */
package com.tencent.game.SSGame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.msdk.api.WGPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

//ssgame:begin
public class SSGameUnityPlayerActivity extends UnityPlayerActivity  {
public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Log.d("====","onActivityResult!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
       
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered after super.onCreate so the manager holds this created instance; the same
        // singleton receives the resume, pause and destroy relays below.
        SSGamePluginManager.GetInstance().SetCurrentActivity(this);
        
        // When the SDK is not yet initialized, the launch intent is not handed to WGPlatform here
        // at all.
        if (SSGamePluginManager.GetInstance().PlatformSDKInited()) {
            WGPlatform.handleCallback(getIntent());
        }
    };
    
    
    // On Resume will be called whenever user switch back to this app
    @Override
    public void onResume() {
        super.onResume();
        SSGamePluginManager.GetInstance().onResume();
        Log.d("====","SSGameUnityPlayerActivity : onResume");
    }


	@Override
    protected void onStart() {
        super.onStart();
        Log.d("====","SSGameUnityPlayerActivity : onStart");
    }


    // On Pause will be called whenever user switch out of this app
    @Override
    protected void onPause() {
        super.onPause();
        SSGamePluginManager.GetInstance().onPause();
        Log.d("====","SSGameUnityPlayerActivity : onPause");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("====","SSGameUnityPlayerActivity : onStop");
    }


    // On Destroy will be called whenever user hard kill this app
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SSGamePluginManager.GetInstance().onDestroy();
        Log.d("====","SSGameUnityPlayerActivity : onDestroy");
    }
    
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("====","SSGameUnityPlayerActivity : onRestoreInstanceState");
    }

    
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        Log.d("====","SSGameUnityPlayerActivity : onSaveInstanceState");
    }


    // Callback for Android application switching, may be triggered by URL scheme
    @Override
    protected void onNewIntent(Intent intent) 
    {
    	Log.d("====", "SSGameUnityPlayerActivity: onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that
        // launched the activity.
        setIntent(intent);
        // The URL-scheme flag is set on the manager before WGPlatform handles the intent.
        SSGamePluginManager.GetInstance().SetHandleURLScheme(true);
        WGPlatform.handleCallback(intent);
    }
    

    // Called while keyCode is pressed
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	Log.d("====", "Key : " + keyCode);
    	
    	boolean returnValue = false;
        // Returning true consumes the menu key, so the base Unity activity never sees it; every
        // other key goes to super and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
        	AlertDialog.Builder adb = new AlertDialog.Builder(this);
        	// The positive button finishes the activity, and the negative button has no listener,
        	// so it only closes the dialog.
        	adb.setPositiveButton("", new DialogInterface.OnClickListener() {
        		
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			// Terminate current activity
        			finish();
        		}
			});
        	adb.setNegativeButton("", null);
        	adb.setTitle("");
        	adb.show();
        	returnValue = true;
        }
        else
        {
        	returnValue = super.onKeyDown(keyCode, event);
        }
        
        return returnValue;
    }
    
    @Override
	public void onLowMemory(){
    	// UnitySendMessage calls the OnLowMemory method on the GameObject named ssGame, before the
    	// base handler runs.
    	UnityPlayer.UnitySendMessage("ssGame", "OnLowMemory", "");
		super.onLowMemory();
	}
}
//ssgame:end

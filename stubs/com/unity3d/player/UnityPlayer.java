// Stand-in for the Unity engine's UnityPlayer, which hosts the game and cannot be had here.
// UnitySendMessage logs each message to the game's scripts under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String object, String method, String argument)
	{
		Log.i("Unity", object + " " + method + " " + argument);
	}
}

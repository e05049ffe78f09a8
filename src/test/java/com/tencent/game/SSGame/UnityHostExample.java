package com.tencent.game.SSGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Plays the Unity engine's part at the game's start, with Robolectric as the Android host:
 * launches SSGame as the launcher would, starts the player activity that SSGame asks for, makes
 * the calls that the game's scripts make at start and prints each message that reached Unity,
 * then the files that the plug-in put in its cache folder.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void startTheGame() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 256 * 100, 256 * 100);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SSGame.class);
		Robolectric.buildActivity(SSGame.class, launch).setup();
		Intent player = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(Class.forName(player.getComponent().getClassName()).asSubclass(Activity.class), player).setup();

		SSGamePluginManager.InitPlatformSDKPlugin();
		SSGamePluginManager.PrepareGamePlugin();
		SSGamePluginManager.WGLogin(2);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Messages to Unity (object method argument):");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			System.out.println(item.msg);
		}
		System.out.println("Cache folder " + SSGamePluginManager.GetCacheDir() + ":");
		print(new File(SSGamePluginManager.GetCacheDir(), "Assets"));
	}

	private static void print(File file)
	{
		if (file.isDirectory())
		{
			for (File child : file.listFiles())
			{
				print(child);
			}
		}
		else
		{
			System.out.println(file.getPath() + " " + file.length() + " bytes");
		}
	}
}

/*
 * Covers the game's start-up. SSGame, as the launcher entry, starts the player activity and
 * closes; each player activity registers with the plug-in and forwards its lifecycle to the
 * platform SDK. The Unity start calls unpack the font and sounds, count and copy asset bundles,
 * and report each step to the game under the "Cloud" object. Platform calls appear in the "MSDK"
 * log and messages to the game in the "Unity" log.
 */
package com.tencent.game.SSGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The launcher, the player activities and the game's start calls. */
public class StartTest extends PluginTestBase
{
	@Test
	public void coldStartStartsPlayerWithExtrasRecordsCertificateRegistersPushAndCloses() throws Exception
	{
		// With no signatures on the package, the digest is "N/A", and push is registered under the
		// package name.
		assertEquals("N/A", SSGamePluginManager.GetCertMD5());
		assertTrue(logs("XGPush").contains("registerPush com.tencent.game.SSGame"));

		PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		pi.signatures = new Signature[] { new Signature(new byte[] { 1, 2 }) };
		// A fresh plug-in instance lets the second launch record the digest of the signature added
		// just above.
		resetPlugin();
		SSGame game = Robolectric.buildActivity(SSGame.class, launcher().putExtra("launchKey", "v")).setup().get();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("v", started.getStringExtra("launchKey"));
		assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", SSGamePluginManager.GetCertMD5());
		assertTrue(game.isFinishing());
	}

	@Test
	public void reentryHandsIntentToPlatformMarksUrlSchemeAndStartsNothing()
	{
		// Only create() runs. A launch that carries a data URI is passed to the platform, marked
		// as a URL scheme entry, and finishes without starting the player.
		SSGame game = Robolectric.buildActivity(SSGame.class, launcher().setData(Uri.parse("tencent100://wake"))).create().get();
		assertTrue(logs("MSDK").contains("handleCallback [Intent { act=android.intent.action.MAIN cat=[android.intent.category.LAUNCHER] dat=tencent100:"));
		assertTrue(SSGamePluginManager.GetInstance().mHandleURLScheme);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(game.isFinishing());
	}

	@Test
	public void playerRegistersInitialisesOnceAndForwardsLifecycle() throws Exception
	{
		String files = app.getFilesDir().getAbsolutePath();
		assertSame(player, SSGamePluginManager.GetInstance().GetActivity());
		assertEquals(files, SSGamePluginManager.GetCacheDir());
		assertEquals(app.getDir("tomb", 0).getAbsolutePath(), SSGamePluginManager.GetTombDir());
		assertEquals(files, SSGamePluginManager.GetCacheDirInternal());

		// An empty font file left over from before is removed when another player starts. The
		// platform is still initialised only once, counted as the number of "Initialized" entries.
		File font = new File(files + "/Assets/ssFont");
		font.getParentFile().mkdirs();
		new FileOutputStream(font).close();
		Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		assertFalse(font.exists());
		assertEquals(1, logs("MSDK").split("Initialized").length - 1);

		playerController.newIntent(new Intent("wake"));
		player.startActivityForResult(new Intent("pick"), 7);
		shadowOf(player).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
		// Each lifecycle step reaches the platform. "onDestory" and "Destory" are spelled as the
		// code logs them.
		playerController.pause().stop().restart().resume();
		player.onLowMemory();
		playerController.pause().stop().destroy();
		String msdk = logs("MSDK");
		for (String call : new String[] { "handleCallback [Intent { act=wake", "onActivityResult [7, -1]", "onPause", "onStop", "onRestart", "onResume", "onDestory" })
		{
			assertTrue(call, msdk.contains(call));
		}
		assertTrue(unity().contains("ssGame OnLowMemory "));
		assertTrue(logs("Midas").contains("Destory"));

		ScanResult ap = new ScanResult();
		ap.BSSID = "00:11:22:33:44:55";
		ap.level = -40;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(java.util.Arrays.asList(ap));
		// After the reset, the next player runs start-up again, and that run logs the scanned
		// access point.
		resetPlugin();
		Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		assertTrue(logs("====").contains("mac = 00:11:22:33:44:55, rssi = -40"));
	}

	@Test
	public void menuKeyOpensExitDialogWhosePositiveButtonFinishes()
	{
		// The menu key is handled the same way in all three activities. Each opens an exit dialog
		// whose positive button finishes that activity.
		for (Class<? extends Activity> cls : java.util.Arrays.asList(SSGameUnityPlayerActivity.class, SSGameUnityPlayerNativeActivity.class, SSGame.class))
		{
			Activity activity = Robolectric.buildActivity(cls).setup().get();
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void prepareGameJoinsFontCopiesSoundsAndAsksAgainWhenStorageIsLow() throws Exception
	{
		String assets = SSGamePluginManager.GetCacheDir() + "/Assets";
		File font = new File(assets + "/ssFont");
		SSGamePluginManager.PrepareGamePlugin();
		idle();
		// The joined font's MD5 must match the FontMD5 string resource. The sounds, including one
		// in a subfolder, are listed in List.txt by name without extension, one per line.
		assertEquals(app.getString(R.string.FontMD5), MD5.md5sum(font.getPath()));
		assertTrue(new File(assets + "/Sounds_Ogg/click.ogg").exists());
		assertTrue(new File(assets + "/Sounds_Ogg/ui/open.ogg").exists());
		assertEquals("click\nui/open\n", new String(Files.readAllBytes(new File(assets + "/Sounds_Ogg/List.txt").toPath())));
		assertEquals("Cloud OnPrepareGameFinished ", unity());
		// Unlike a leftover font, a prepared font survives a new player's start.
		Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		assertTrue(font.exists());

		font.delete();
		// At 40 MB free, preparation stops at the storage dialog and writes no font. At 41 MB, the
		// positive button retries and succeeds, so the limit lies between the two.
		setFreeSpaceMB(40);
		SSGamePluginManager.PrepareGamePlugin();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.StorageSizeTooSmall), shadowOf(dialog).getMessage());
		assertFalse(font.exists());
		setFreeSpaceMB(41);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(font.exists());
	}

	@Test
	public void prepareGameTellsWhichCopyFailed()
	{
		String assets = SSGamePluginManager.GetCacheDir() + "/Assets";
		// Folders placed where the font and a sound file should go make both copies fail, and each
		// failure is reported separately.
		new File(assets + "/ssFont").mkdirs();
		new File(assets + "/Sounds_Ogg/click.ogg").mkdirs();
		SSGamePluginManager.PrepareGamePlugin();
		idle();
		assertTrue(unity().contains("Cloud OnInitFontFailed "));
		assertTrue(unity().contains("Cloud OnInitSoundFailed "));
	}

	@Test
	public void initPlatformSdkEmptiesTheAssetBundleList()
	{
		SSGamePluginManager.PrepareAssetBundlePlugin();
		// The second preparation still reports 2 bundles rather than adding to the first count.
		SSGamePluginManager.InitPlatformSDKPlugin();
		SSGamePluginManager.PrepareAssetBundlePlugin();
		idle();
		assertTrue(unity().endsWith("Cloud OnInitPlatformSDKFinished \nCloud OnPrepareAssetBundleFinished 2"));
	}

	@Test
	public void assetBundlesAreCountedAndCopiedByIndex() throws Exception
	{
		SSGamePluginManager.InitPlatformSDKPlugin();
		SSGamePluginManager.PrepareAssetBundlePlugin();
		// Index 1 is tracks/track1.unity3d, copied as 28 bytes. Index 0 is ui.unity3d, and a
		// folder at its path makes that copy fail.
		SSGamePluginManager.CopyAssetBundlePlugin(1);
		String bundles = SSGamePluginManager.GetCacheDir() + "/Assets/AssetBundles/";
		new File(bundles + "ui.unity3d").mkdirs();
		SSGamePluginManager.CopyAssetBundlePlugin(0);
		idle();
		assertTrue(unity().endsWith("Cloud OnPrepareAssetBundleFinished 2\nCloud OnCopyAssetBundleFinished 1\nCloud OnCopyAssetBundleFailed 0"));
		assertEquals(28, new File(bundles + "tracks/track1.unity3d").length());
	}

	@Test
	public void restartActivityFinishesThePlayer()
	{
		SSGamePluginManager.RestartActivity();
		assertTrue(player.isFinishing());
	}
}

/*
 * Checks the plug-in's pass-through calls to the platform SDK and the callbacks that come back
 * from it. Calls are read from the "MSDK" log, each as a method name followed by its arguments in
 * brackets; results are read from the "Unity" log. The observers the SDK was given
 * (WGPlatform.sObserver, sGroupObserver, sSaveUpdateObserver) are called directly to play the
 * SDK's side. The tests also cover the device facts the plug-in reads from Android, its alert
 * dialog, and crash reporting.
 */
package com.tencent.game.SSGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/** The plug-in's calls into the platform SDK, sharing, wakeups, groups, updates and device facts. */
public class SdkTest extends PluginTestBase
{
	/**
	 * Checks that each line is present, in any order, and names the missing line in the failure
	 * message.
	 */
	private static void assertLogged(String tag, String... lines)
	{
		String log = logs(tag);
		for (String line : lines)
		{
			assertTrue(line, log.contains(line));
		}
	}

	@Test
	public void sdkCallsReachThePlatformWithTheirArguments()
	{
		SSGamePluginManager.WGReportEvent("evt", new String[] { "a", "1", "b" }, true);
		SSGamePluginManager.WGFeedback("msg");
		SSGamePluginManager.WGOpenFullScreenWebViewWithJson("{}");
		// Under the test platform, both channel IDs read as 2017.
		assertEquals(2017, SSGamePluginManager.WGGetChannelID());
		assertEquals(2017, SSGamePluginManager.WGGetRegisterChannelID());
		// Orientation 0, 1 and 2 map to SENSOR, PORTRAIT and LANDSCAPE, as the expected log below
		// shows.
		for (int orientation = 0; orientation < 3; orientation++)
		{
			SSGamePluginManager.WGOpenURL("http://u", orientation);
		}
		// OpenClub appends area, role and the player's screen size to the URL, and always opens in
		// landscape. That is why the display metrics are read below to build the expected text.
		SSGamePluginManager.OpenClub("http://club");
		SSGamePluginManager.WGOpenAMS("ams");
		SSGamePluginManager.WGShowNotice(1, "scene");
		SSGamePluginManager.WGHideScrollNotice();
		// WGCheckHasNotice reaches the platform as WGGetNoticeData.
		assertFalse(SSGamePluginManager.WGCheckHasNotice("scene"));
		assertFalse(SSGamePluginManager.WGIsPlatformInstalledPlugin(2));
		// Platform 2 is reported as installed only once the QQ package exists. Platform 1 stays
		// not installed because no WeChat package is added.
		installPackage("com.tencent.mobileqq");
		assertTrue(SSGamePluginManager.WGIsPlatformInstalledPlugin(2));
		assertFalse(SSGamePluginManager.WGIsPlatformInstalledPlugin(1));
		assertFalse(SSGamePluginManager.WGIsPlatformSupportAPIPlugin(1));
		assertFalse(SSGamePluginManager.WGIsPlatformSupportAPIPlugin(2));
		DisplayMetrics dm = new DisplayMetrics();
		player.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertLogged("MSDK", "WGReportEvent [evt, {a=1}, true]", "WGFeedback [msg]", "WGOpenFullScreenWebViewWithJson [{}]",
				"WGGetChannelId []", "WGGetRegisterChannelId []",
				"WGOpenUrl [http://u, eMSDK_SCREENDIR_SENSOR]", "WGOpenUrl [http://u, eMSDK_SCREENDIR_PORTRAIT]", "WGOpenUrl [http://u, eMSDK_SCREENDIR_LANDSCAPE]",
				"WGOpenUrl [http://club?&areaid=0&roleid=0&width=" + dm.widthPixels + "&height=" + dm.heightPixels + ", eMSDK_SCREENDIR_LANDSCAPE]",
				"WGOpenAmsCenter [ams]", "WGShowNotice [scene]", "WGHideScrollNotice []", "WGGetNoticeData [scene]",
				"WGIsPlatformInstalled [ePlatform_QQ]", "WGIsPlatformInstalled [ePlatform_Weixin]",
				"WGIsPlatformSupportApi [ePlatform_Weixin]", "WGIsPlatformSupportApi [ePlatform_QQ]");
	}

	@Test
	public void sharingSendsTheContentAndTheResultReachesTheGame() throws Exception
	{
		File shot = new File(app.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(shot);
		// A 5-byte file: the 5 in the expected WGSendToWeixinWithUrl and WGSendToWeixinWithPhoto
		// entries is the file's length.
		out.write(new byte[5]);
		out.close();
		String path = shot.getPath();
		SSGamePluginManager.WGSendToQQPlugin(2, "t", "s", "http://u", "http://img");
		SSGamePluginManager.WGSendToQQWithPhotoPlugin(1, path);
		SSGamePluginManager.WGSendToWeixinPlugin(0, "t", "d", "http://u", "tag", "ExtSoundsVer.txt");
		SSGamePluginManager.WGSendToWeixinPluginExternal(1, "t", "d", "http://u", "tag", path);
		// The path that does not exist adds no platform entry. That leaves six entries for seven
		// calls.
		SSGamePluginManager.WGSendToWeixinPluginExternal(0, "t", "d", "http://u", "tag", path + ".missing");
		SSGamePluginManager.WGSendToWeixinWithPhotoPath(0, "tag", path);
		SSGamePluginManager.WGSendToWeixinWithPhotoPlugin(1, "tag", path);
		// The comparison starts at the first share call, which skips the entries left by launching
		// the game.
		assertEquals("WGSendToQQ [QQScene_Session, t, s, http://u, http://img, 10]\n"
				+ "WGSendToQQWithPhoto [QQScene_QZone, " + path + "]\n"
				+ "WGSendToWeixin [t, d, tag, 2, ]\n"
				+ "WGSendToWeixinWithUrl [WechatScene_Timeline, t, d, http://u, tag, 5, ]\n"
				+ "WGSendToWeixinWithPhotoPath [WechatScene_Session, tag, " + path + ", messageExt, WECHAT_SNS_JUMP_APP]\n"
				+ "WGSendToWeixinWithPhoto [WechatScene_Timeline, tag, 5, messageExt, WECHAT_SNS_JUMP_APP]",
				logs("MSDK").substring(logs("MSDK").indexOf("WGSendToQQ ")));
		// Six ShareResponse -1 messages in total. The last one has no newline because logs() joins
		// without a trailing one.
		assertEquals("ssGame ShareResponse -1\n".repeat(5) + "ssGame ShareResponse -1", unity());
	}

	@Test
	public void wakeupIsKeptUntilTheGameIsAwakeThenSentAtOnce()
	{
		WakeupRet ret = new WakeupRet();
		ret.platform = 1;
		ret.open_id = "oid";
		ret.media_tag_name = "tag";
		ret.messageExt = "ext";
		WGPlatform.sObserver.OnWakeupNotify(ret);
		// Before the game reports that it is awake, the wakeup is held back and nothing reaches
		// Unity.
		assertEquals("", unity());
		// Both calls are needed: one marks the game as awake, the other sends the wakeup that was
		// held.
		SSGamePluginManager.WGNotifyWGPlatformAwake();
		SSGamePluginManager.WGProcessPendingWakeup();
		idle();
		assertEquals("ssGame WakeupResponse 0,1,wxcode,tag,oid,ext", unity());

		KVPair from = new KVPair();
		from.key = "launchfrom";
		from.value = "sq_gamecenter";
		ret.platform = 2;
		ret.extInfo.add(from);
		// Once awake, a wakeup is sent without idle(). A launchfrom value of sq_gamecenter
		// replaces the message extension in the last field with SQ_GameCenter.
		WGPlatform.sObserver.OnWakeupNotify(ret);
		assertTrue(unity().endsWith("ssGame WakeupResponse 0,2,wxcode,tag,oid,SQ_GameCenter"));
	}

	@Test
	public void groupCallsReachThePlatformAndItsFailuresTellTheGame()
	{
		SSGamePluginManager.CreateWXGroup("u", "n", "nick");
		SSGamePluginManager.JoinWXGroup("n", "nick");
		SSGamePluginManager.QueryWXGroupInfo("u", "o1");
		SSGamePluginManager.SendToWXGroup(2, "u", "t", "d", "ext", "tag", "img", "info");
		SSGamePluginManager.BindQQGroup("u", "un", "z", "sig");
		SSGamePluginManager.QueryQQGroupInfo("u", "z");
		SSGamePluginManager.QueryQQGroupKey("g");
		SSGamePluginManager.JoinQQGroup("k");
		SSGamePluginManager.UnbindQQGroup("g", "u");
		// WGSendToWXGroup gains a leading 1 before the caller's arguments.
		assertLogged("MSDK", "WGCreateWXGroup [u, n, nick]", "WGJoinWXGroup [n, nick]", "WGQueryWXGroupInfo [u, o1]",
				"WGSendToWXGroup [1, 2, u, t, d, ext, tag, img, info]", "WGBindQQGroup [u, un, z, sig]", "WGQueryQQGroupInfo [u, z]",
				"WGQueryQQGroupKey [g]", "WGJoinQQGroup [k]", "WGUnbindQQGroup [g, u]");
		// In this environment, the two WeChat group calls answer -1, the query reports a failure,
		// and sending answers as a share. Four pop-tip messages come from the five QQ group calls.
		assertEquals("ssGame HandleWXGroupMsg -1\nssGame HandleWXGroupMsg -1\nssGame HandleWXQueryGroupInfoFail \nssGame ShareResponse -1\n"
				+ "ssGame ShowPopTips \n".repeat(3) + "ssGame ShowPopTips ", unity());
	}

	private static GroupRet group(int flag, int errorCode, int platform)
	{
		GroupRet ret = new GroupRet();
		ret.flag = flag;
		ret.errorCode = errorCode;
		ret.platform = platform;
		// Both group infos are filled, so each test shows which one a callback reads for its
		// platform.
		ret.getWXGroupInfo().openIdList = "o1,o2";
		ret.getQQGroupInfo().groupOpenid = "g";
		ret.getQQGroupInfo().groupKey = "k";
		return ret;
	}

	@Test
	public void groupResultsTellTheGameWhatHappened()
	{
		WGGroupObserver observer = WGPlatform.sGroupObserver;
		observer.OnCreateWXGroupNotify(group(0, 0, 1));
		observer.OnJoinWXGroupNotify(group(0, 0, 1));
		// The query callback reads the WeChat info for platform 1 and the QQ info for platform 2.
		// For platform 0 (the last call) it sends nothing.
		observer.OnQueryGroupInfoNotify(group(0, 0, 1));
		observer.OnQueryGroupInfoNotify(group(0, 0, 2));
		observer.OnQueryQQGroupKeyNotify(group(0, 0, 2));
		observer.OnUnbindGroupNotify(group(0, 0, 2));
		observer.OnBindGroupNotify(group(0, 0, 2));
		// Error codes 2002, 2003 and 2007 map to NotBind, NotJoin and NotHaveGroup.
		for (int errorCode : new int[] { 2002, 2003, 2007 })
		{
			observer.OnQueryGroupInfoNotify(group(1, errorCode, 2));
		}
		observer.OnQueryGroupInfoNotify(group(0, 0, 0));
		assertEquals("ssGame HandleCreateWXGroupSuccess \nssGame HandleJoinWXGroupSuccess \nssGame HandleWXQueryGroupInfoSuccess o1,o2\n"
				+ "ssGame HandleQueryQQGroupInfoSuccess g,k\nssGame HandleQueryQQGroupKeyNotifySuccess k\nssGame HandleUnbindQQGroupSuccess \n"
				+ "ssGame HandleBindQQGroupSuccess \nssGame HandleQueryQQGroupInfoFail NotBind\nssGame HandleQueryQQGroupInfoFail NotJoin\n"
				+ "ssGame HandleQueryQQGroupInfoFail NotHaveGroup", unity());
	}

	@Test
	public void updatesTellTheGameSizesProgressAndFailures()
	{
		assertFalse(SSGamePluginManager.CheckYYBInstalled());
		SSGamePluginManager.CheckNeedUpdate();
		SSGamePluginManager.YYBSaveUpdate(true);
		SSGamePluginManager.YYBSaveUpdate(false);
		idle();
		assertLogged("MSDK", "WGCheckYYBInstalled []", "WGCheckNeedUpdate []", "WGStartSaveUpdate [true]", "WGStartSaveUpdate [false]");
		WGSaveUpdateObserver observer = WGPlatform.sSaveUpdateObserver;
		// Sizes arrive in bytes and reach the game in whole MiB, with the fraction dropped. For
		// example, 3*1048576+5 bytes and 1048576 bytes are sent as 3,1.
		observer.OnCheckNeedUpdateInfo(3 * 1048576 + 5, "new", 1048576, 0, "http://apk", 1);
		// Progress is a percentage: 1 of 4 gives 25, and 1 of 2 gives 50. The app state change
		// with 100 is sent as progress 100, while the YYB state change adds no message.
		observer.OnDownloadAppProgressChanged(1, 4);
		observer.OnDownloadAppStateChanged(100, 0, "");
		observer.OnDownloadYYBProgressChanged("http://apk", 1, 2);
		observer.OnDownloadYYBStateChanged("http://apk", 4, 0, "");
		// The first three messages come from the check and the two save-update calls made earlier.
		assertEquals("ssGame SetYYBUpgradeSize 0,0\nssGame OnDownloadFailed \nssGame OnDownloadFailed \nssGame SetYYBUpgradeSize 3,1\n"
				+ "ssGame OnDownLoadProgressChange 25\nssGame OnDownLoadProgressChange 100\nssGame OnDownLoadProgressChange 50", unity());
	}

	@Test
	public void deviceFactsComeFromTheDevice()
	{
		// Under Robolectric the CPU frequency is empty, and the certificate digest is "N/A"
		// because the package has no signatures.
		assertEquals("", SSGamePluginManager.GetMaxCPUFreq());
		assertTrue(SSGamePluginManager.GetNumCores() >= 1);
		assertEquals("N/A", SSGamePluginManager.GetCertMD5());
		assertFalse(SSGamePluginManager.HasSDCard());
		// With no SD card mounted, the storage size is the data folder's 100 MB. Once external
		// storage is mounted and given 512 blocks (2 MiB), that figure is used instead, while the
		// internal size stays at 100.
		assertEquals(100, SSGamePluginManager.GetStorageSize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 512, 512);
		assertTrue(SSGamePluginManager.HasSDCard());
		assertEquals(2, SSGamePluginManager.GetStorageSize());
		assertEquals(100, SSGamePluginManager.GetInternalCanUseSize());
		assertEquals(app.getDir("tomb", 0).getPath(), SSGamePluginManager.GetTombDir());
		// An empty internal cache path leaves the app's files folder as the cache path.
		SSGamePluginManager.SetCacheDirInternal("");
		assertEquals(app.getFilesDir().getPath(), SSGamePluginManager.GetCacheDirInternal());
		assertEquals(app.getFilesDir().getPath(), SSGamePluginManager.GetCacheDir());
	}

	@Test
	public void alertDialogShowsTheGivenTexts()
	{
		SSGamePluginManager.ShowAlertDialog_Android("Title", "Message", "OK");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void reportedExceptionReachesTheCrashReportOneFrameALine()
	{
		SSGamePluginManager.WGReportException("boom", "Game.Update()\nGame.Start()");
		// Each line of the Unity stack trace becomes one frame, prefixed with "at", after the
		// exception class and message.
		assertEquals(SSGamePluginManager.UnityException.class.getName() + ": boom\nat Game.Update()\nat Game.Start()", logs("CrashReport"));
	}
}

/*
 * Provides the shared fixture for the plug-in tests. It resets the plug-in's static state, then
 * launches SSGame the way the launcher would and builds the player activity that SSGame starts.
 * Helpers read Robolectric's captured log by tag, which is how the tests observe both platform
 * calls and messages to Unity. Other helpers shape device state: free storage, installed packages
 * and the platform's stored login record.
 */
package com.tencent.game.SSGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Launches the game as Android does and starts the player activity that SSGame asks for. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase
{
	protected Application app;
	/**
	 * Held so that tests can drive the player's lifecycle, for example pause and resume.
	 */
	protected ActivityController<? extends Activity> playerController;
	protected Activity player;

	@Before
	public void launchGame() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// This must come before building SSGame, or the singleton from an earlier test would carry
		// over.
		resetPlugin();
		WGPlatform.setLoginRecordForTest(null);
		// Set before launch, so start-up code that checks storage sees 100 MB free.
		setFreeSpaceMB(100);
		Robolectric.buildActivity(SSGame.class, launcher()).setup();
		playerController = startNext();
		player = playerController.get();
	}

	protected Intent launcher()
	{
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SSGame.class);
	}

	/** Builds the activity that the last startActivity asked for, from its intent. */
	@SuppressWarnings("unchecked")
	protected ActivityController<? extends Activity> startNext() throws Exception
	{
		// Returns null when nothing was started, so the next line fails if SSGame started no
		// activity.
		Intent intent = shadowOf(app).getNextStartedActivity();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The plug-in's singleton and wakeup flag outlive a test: each test starts from a new one. */
	static void resetPlugin() throws Exception
	{
		setStatic("sInstance", null);
		setStatic("mWGPlatformAwake", false);
	}

	private static void setStatic(String name, Object value) throws Exception
	{
		Field f = SSGamePluginManager.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void setFreeSpaceMB(int mb)
	{
		// Robolectric's StatFs shadow uses 4096-byte blocks, so mb*256 free blocks is mb MiB. For
		// example, 100 gives 25600 blocks, which is 104857600 bytes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, mb * 256, mb * 256);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String logs(String tag)
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			lines.add(item.msg);
		}
		// Entries are joined with "\n" and no trailing newline, and there are no entries the
		// result is an empty string. Tests therefore compare with endsWith, or build the expected
		// text the same way.
		return TextUtils.join("\n", lines);
	}

	static String last(String tag)
	{
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		// Throws if nothing was logged under the tag.
		return items.get(items.size() - 1).msg;
	}

	static void installPackage(String packageName)
	{
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	/** The messages that reached Unity, one a line: object method argument. */
	static String unity()
	{
		return logs("Unity");
	}

	static void setLoginRecord(int platform, int flag, int tokenType, String token)
	{
		WGPlatform.setLoginRecordForTest(loginRet(platform, flag, tokenType, token));
	}

	static LoginRet loginRet(int platform, int flag, int tokenType, String token)
	{
		LoginRet ret = new LoginRet();
		ret.platform = platform;
		ret.flag = flag;
		// The fixed open id "oid" and expiration 7200 are the values the tests expect to see
		// echoed in AuthResponse and AuthTokenResponse.
		ret.open_id = "oid";
		TokenRet tr = new TokenRet();
		tr.type = tokenType;
		tr.value = token;
		tr.expiration = 7200;
		ret.token.add(tr);
		return ret;
	}
}

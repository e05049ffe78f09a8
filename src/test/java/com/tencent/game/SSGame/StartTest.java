package com.tencent.game.SSGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends PluginTestBase
{
	@Test
	public void coldStartStartsPlayerWithExtrasRecordsCertificateRegistersPushAndCloses() throws Exception
	{
		assertEquals("N/A", SSGamePluginManager.GetCertMD5());
		assertTrue(logs("XGPush").contains("registerPush com.tencent.game.SSGame"));

		PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		pi.signatures = new Signature[] { new Signature(new byte[] { 1, 2 }) };
		resetPlugin();
		SSGame game = Robolectric.buildActivity(SSGame.class, launcher().putExtra("launchKey", "v")).setup().get();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("v", started.getStringExtra("launchKey"));
		assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", SSGamePluginManager.GetCertMD5());
		assertTrue(game.isFinishing());
	}
}

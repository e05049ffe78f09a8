/*
 * Drives the plug-in's login calls and the platform's login callback, then checks two logs:
 * platform calls under "MSDK" and messages to the game under "Unity". In those logs platform 1
 * appears as ePlatform_Weixin and platform 2 as ePlatform_QQ. A stored login record decides
 * whether the game is answered at once or the platform is asked again. The token from a login
 * result becomes the openKey of the next Midas pay request, so login and pay share state inside
 * the plug-in.
 */
package com.tencent.game.SSGame;

import static org.junit.Assert.*;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Login, its result and the open id and token that pay requests carry. */
public class LoginTest extends PluginTestBase
{
	/**
	 * With no stored record, each login starts with WGLogout. WeChat is first checked for
	 * installation and falls back to a QR code login. Both platforms still answer the game with
	 * -1,not installed.
	 */
	@Test
	public void loginWithoutRecordAsksThePlatformByQrCodeWhenWeChatIsMissing()
	{
		SSGamePluginManager.WGLogin(1);
		SSGamePluginManager.WGLogin(2);
		idle();
		String msdk = logs("MSDK");
		assertTrue(msdk.contains("WGLogout []\nWGIsPlatformInstalled [ePlatform_Weixin]\nWGQrCodeLogin [ePlatform_Weixin]"));
		assertTrue(msdk.contains("WGLogout []\nWGLogin [ePlatform_QQ]"));
		assertTrue(unity().contains("ssGame AuthResponse -1,not installed,1,,,,\nssGame AuthResponse -1,not installed,2,,,,"));

		// Once the WeChat package is present, the same call becomes a plain platform login.
		installPackage("com.tencent.mm");
		SSGamePluginManager.WGLogin(1);
		idle();
		assertTrue(logs("MSDK").contains("WGLogin [ePlatform_Weixin]"));
	}

	@Test
	public void storedRecordOfThePlatformIsSentAtOnceOrRenewed()
	{
		// For flags 0 and 2005 on a record of the requested platform, the reply is checked without
		// idle(), so it is sent synchronously. The flag is passed through in the AuthResponse.
		for (int flag : new int[] { 0, 2005 })
		{
			setLoginRecord(2, flag, 1, "at");
			SSGamePluginManager.WGLogin(2);
			assertTrue(unity().endsWith("ssGame AuthTokenResponse 1,at,7200\nssGame AuthResponse " + flag + ",Success,2,oid,,,"));
		}
		for (int flag : new int[] { 2007, 5001 })
		{
			// Flags 2007 and 5001 re-ask the platform with ePlatform_None. Clearing the log first
			// stops an earlier run's entry from satisfying the check.
			ShadowLog.clear();
			setLoginRecord(2, flag, 1, "at");
			SSGamePluginManager.WGLogin(2);
			idle();
			assertTrue(logs("MSDK").contains("WGLogin [ePlatform_None]"));
		}
		ShadowLog.clear();
		// A record of platform 1 does not answer a request for platform 2. The QQ login starts,
		// and GetWGLoginRecord still reports the record's platform.
		setLoginRecord(1, 0, 3, "wt");
		SSGamePluginManager.WGLogin(2);
		idle();
		assertTrue(logs("MSDK").contains("WGLogin [ePlatform_QQ]"));
		assertEquals(1, SSGamePluginManager.GetWGLoginRecord());
	}

	@Test
	public void otherLoginCallsReachThePlatform()
	{
		assertEquals(0, SSGamePluginManager.GetWGLoginRecord());
		assertFalse(SSGamePluginManager.WGSwitchUser(true));
		SSGamePluginManager.WGAutoLogin();
		SSGamePluginManager.Logout();
		SSGamePluginManager.WGRefreshWXTokenPlugin();
		idle();
		String msdk = logs("MSDK");
		for (String call : new String[] { "WGSwitchUser [true]", "WGLogin [ePlatform_None]", "WGLogout []", "WGRefreshWXToken []" })
		{
			assertTrue(call, msdk.contains(call));
		}
		assertTrue(unity().endsWith("ssGame OnLogoutFinished "));
	}

	@Test
	public void loginResultSendsTokensAndSetsThePayTokenOfItsPlatform()
	{
		// Token types 1 and 2 both go to the game. Type 2 becomes the pay openKey with the
		// kp_actoken session.
		LoginRet qq = loginRet(2, 0, 1, "acc");
		qq.token.add(loginRet(2, 0, 2, "qqpay").token.get(0));
		WGPlatform.sObserver.OnLoginNotify(qq);
		assertTrue(unity().endsWith("ssGame AuthTokenResponse 1,acc,7200\nssGame AuthTokenResponse 2,qqpay,7200\nssGame AuthResponse 0,Success,2,oid,,,"));
		SSGamePluginManager.LaunchPay();
		idle();
		assertTrue(last("Midas").contains("openId=oid;openKey=qqpay;sessionId=openid;sessionType=kp_actoken;"));

		WGPlatform.sObserver.OnLoginNotify(loginRet(1, 0, 3, "wxpay"));
		SSGamePluginManager.LaunchPay();
		idle();
		assertTrue(last("Midas").contains("openKey=wxpay;sessionId=hy_gameid;sessionType=wc_actoken;"));

		// Neither a failing result (flag 1002) nor a null result replaces the WeChat pay token set
		// earlier.
		WGPlatform.sObserver.OnLoginNotify(loginRet(2, 1002, 2, "bad"));
		assertTrue(unity().endsWith("ssGame RequestGetPayResult \nssGame AuthResponse 1002,,2,oid,,,"));
		WGPlatform.sObserver.OnLoginNotify(null);
		assertTrue(unity().endsWith("ssGame AuthResponse "));
		SSGamePluginManager.LaunchPay();
		idle();
		assertTrue(last("Midas").contains("openKey=wxpay;"));
	}

	@Test
	public void weChatLoginLeftWithoutUrlSchemeGetsAnEmptyAuthResponseOnResume()
	{
		installPackage("com.tencent.mm");
		SSGamePluginManager.WGLogin(1);
		// A pause and resume with no URL scheme callback yields the empty AuthResponse.
		playerController.pause().resume();
		assertTrue(unity().endsWith("ssGame AuthResponse "));
	}

	@Test
	public void setOpenIdAndTokenReachTheNextPayRequest()
	{
		SSGamePluginManager.WGSetOpenID("o1");
		SSGamePluginManager.LaunchPay();
		idle();
		assertTrue(last("Midas").contains("openId=o1;"));
		// WGSetToken replaces both the open id and the pay token.
		SSGamePluginManager.WGSetToken("o2", 1, "t2", 5);
		SSGamePluginManager.LaunchPay();
		idle();
		assertTrue(last("Midas").contains("openId=o2;openKey=t2;"));
	}
}

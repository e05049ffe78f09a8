/*
 * Checks the plug-in's Midas pay layer through the "Midas" log, where each launchPay entry lists
 * the request's fields as key=value pairs. InitAPMidasPlugin's flag picks both the environment and
 * whether Midas logging is enabled. Each pay entry point shapes a different request type. Callback
 * objects, created from the manager instance, turn Midas results into messages to the game.
 */
package com.tencent.game.SSGame;

import static org.junit.Assert.*;

import com.tencent.midas.api.APMidasResponse;

import org.junit.Test;

/** Midas pay: its set-up, each kind of request, and the callbacks' messages. */
public class PayTest extends PluginTestBase
{
	@Test
	public void initApMidasChoosesTheEnvironment()
	{
		// true selects the release environment with logging off; false selects the test
		// environment with logging on.
		SSGamePluginManager.InitAPMidasPlugin(true);
		idle();
		assertTrue(logs("Midas").contains("setEnv release\ninit "));
		assertTrue(last("Midas").equals("setLogEnable false"));
		SSGamePluginManager.InitAPMidasPlugin(false);
		idle();
		assertTrue(logs("Midas").contains("setEnv test\ninit "));
		assertTrue(last("Midas").equals("setLogEnable true"));
	}

	@Test
	public void eachPayRequestCarriesItsValues()
	{
		SSGamePluginManager.LaunchPay();
		idle();
		assertTrue(last("Midas").startsWith("launchPay APMidasGameRequest "));
		// An open-amount pay leaves saveValue empty and allows the amount to change. A fixed
		// amount below turns isCanChange off.
		assertTrue(last("Midas").contains("zoneId=1;pf=;pfKey=pfKey;acctType=common;resId=" + R.drawable.ssgame_trophy + ";saveValue=;isCanChange=true;"));
		assertTrue(unity().endsWith("ssGame RequestGetPayResult "));
		SSGamePluginManager.LaunchPayWithValue("60");
		idle();
		assertTrue(last("Midas").contains("saveValue=60;isCanChange=false;"));
		// The byte picks the channel: 0 is wechat and 1 is bank.
		SSGamePluginManager.LaunchMPPay((byte) 0, "10", "dt", "du");
		idle();
		assertTrue(last("Midas").contains("saveValue=10;isCanChange=false;mpInfo={payChannel=wechat;discountType=dt;discountUrl=du;}"));
		SSGamePluginManager.LaunchMPPay((byte) 1, "10", "dt", "du");
		idle();
		assertTrue(last("Midas").contains("payChannel=bank;"));
		SSGamePluginManager.LaunchGoodsPay("http://goods");
		idle();
		assertTrue(last("Midas").startsWith("launchPay APMidasGoodsRequest tokenType=1;goodsTokenUrl=http://goods;"));
		SSGamePluginManager.OpenQQVip("");
		idle();
		assertTrue(last("Midas").startsWith("launchPay APMidasMonthRequest serviceCode=;serviceName=QQ会员;serviceType=1;"));
		// An unrecognised service code is logged under "====" but still launches a month request.
		SSGamePluginManager.OpenQQVip("svip");
		idle();
		assertTrue(last("Midas").startsWith("launchPay APMidasMonthRequest "));
		assertTrue(last("====").equals("Error serviceCode : svip"));
		// Launching a request sends no callback message; only the callbacks below do.
		assertFalse(unity().contains("PayGoodsCallBack") || unity().contains("PayQQVipCallBack"));
	}

	@Test
	public void paidAndLoginNeededCallbacksTellTheGame()
	{
		APMidasResponse paid = new APMidasResponse();
		paid.resultCode = 0;
		SSGamePluginManager manager = SSGamePluginManager.GetInstance();
		// The callbacks are inner classes, so each needs the manager instance. A resultCode of 0
		// is reported as true.
		manager.new QQVipMidasPayCallBack().MidasPayCallBack(paid);
		manager.new GoodsMidasPayCallBack().MidasPayCallBack(paid);
		manager.new APMidasPayCallBack().MidasPayNeedLogin();
		assertEquals("ssGame PayQQVipCallBack true\nssGame PayGoodsCallBack true\nssGame RefreshToken ", unity());
	}
}

/*
 * Drives the game plug-in's web pages through the static entry points of SSGamePluginManager under
 * Robolectric, then checks the URL that each WebView loaded, its layout and alpha, and the lines
 * that the stubbed SDKs and Unity log. A URL with an ALICE: or HELPER: prefix starts its own
 * activity, which page() picks up through startNext(). A plain URL adds webView1 to the player
 * activity. The share test serves images from a local HttpServer and polls the logs, because the
 * shared result appears only after later rounds of idle().
 */
package com.tencent.game.SSGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

/** The in-game web view, the ALICE: pages in AliceWebView and the HELPER: pages in HelperWebActivity. */
public class WebViewTest extends PluginTestBase
{
	/**
	 * Launches with a width and height of 0 and a last argument of 1, runs the posted work, then
	 * starts the activity that was asked for. HELPER pages also hold their WebView under
	 * R.id.aliceWebView, so this helper serves both prefixes.
	 */
	private WebView page(String url) throws Exception
	{
		SSGamePluginManager.LaunchWebViewPlugin(url, 0, 0, 1);
		idle();
		return startNext().get().findViewById(R.id.aliceWebView);
	}

	/** Calls a method of the object that the page's JavaScript is given. */
	private static void js(WebView web, String method, Object... args) throws Exception
	{
		// The shadow keeps each object given to addJavascriptInterface under the name that the
		// page's scripts use, here "aliceJsObj".
		Object obj = shadowOf(web).getJavascriptInterface("aliceJsObj");
		for (Method m : obj.getClass().getMethods())
		{
			// Every public method with this name is invoked, overloads included. The arguments
			// must fit each one or invoke throws. A name that matches no method does nothing and
			// fails nothing.
			if (m.getName().equals(method))
			{
				// This lets the call through even when the interface object's class is not public.
				m.setAccessible(true);
				m.invoke(obj, args);
			}
		}
	}

	private static void waitFor(String tag, String text) throws Exception
	{
		// Waits at most 500 rounds of 10 ms, about five seconds. On timeout it returns quietly,
		// and the assertion that follows reports the failure. Each round calls idle() so that
		// results posted to the main looper can run and log.
		for (int i = 0; i < 500 && !logs(tag).contains(text); i++)
		{
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void inGameWebViewShowsThePageOverTheGameAndReportsLoading()
	{
		// A last argument of 0 puts the page in the player activity as webView1, sized 300 by 200,
		// instead of starting a new activity.
		SSGamePluginManager.LaunchWebViewPlugin("http://127.0.0.1/menu", 300, 200, 0);
		idle();
		WebView web = player.findViewById(R.id.webView1);
		assertEquals("http://127.0.0.1/menu", shadowOf(web).getLastLoadedUrl());
		assertEquals(300, web.getLayoutParams().width);
		assertEquals(200, web.getLayoutParams().height);
		// The view stays invisible until the page finishes, and onPageFinished raises the alpha to
		// 1.
		assertEquals(0f, web.getAlpha(), 0f);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "http://127.0.0.1/menu");
		assertEquals(1f, web.getAlpha(), 0f);
		// The second finish should then report true for the back button.
		shadowOf(web).setCanGoBack(true);
		client.onPageFinished(web, "http://127.0.0.1/menu");
		// Each onPageFinished sends two Unity messages, OnFinishLoad with an empty argument and
		// RefleshBackButton with the current canGoBack.
		assertEquals("MenuWebView OnFinishLoad \nMenuWebView RefleshBackButton false\nMenuWebView OnFinishLoad \nMenuWebView RefleshBackButton true", unity());
		SSGamePluginManager.GobackWebViewPlugin();
		idle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		SSGamePluginManager.CloseWebViewPlugin();
		idle();
		// Closing removes the view from its parent.
		assertNull(web.getParent());
	}

	@Test
	public void alicePageCarriesTheLoginRecordAndRefusesFiles() throws Exception
	{
		setLoginRecord(2, 0, 1, "at");
		WebView web = page("ALICE:http://127.0.0.1/a");
		// The page URL gains appid, acctype, area, openid, access_token and platid from the login
		// record, appended after '?'.
		assertEquals("http://127.0.0.1/a?appid=&acctype=qq&area=2&openid=oid&access_token=at&platid=1", shadowOf(web).getLastLoadedUrl());
		// A value of 1 is SCREEN_ORIENTATION_PORTRAIT.
		assertEquals(1, ((AliceWebView) web.getContext()).getRequestedOrientation());
		// The URL reaches the activity through the "webUrl" extra. A file: URL is never loaded.
		AliceWebView file = Robolectric.buildActivity(AliceWebView.class, new Intent().putExtra("webUrl", "file:///data/a.html")).setup().get();
		assertNull(shadowOf((WebView) file.findViewById(R.id.aliceWebView)).getLastLoadedUrl());
	}

	@Test
	public void closingAnAlicePageLetsAnotherOpen() throws Exception
	{
		AliceWebView alice = (AliceWebView) page("ALICE:http://127.0.0.1/a").getContext();
		// A second ALICE: launch while one page is open starts no activity.
		SSGamePluginManager.LaunchWebViewPlugin("ALICE:http://127.0.0.1/b", 0, 0, 1);
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		alice.findViewById(R.id.closeButton).performClick();
		assertTrue(alice.isFinishing());

		// Pressing back must also release the page, or the launch of /c below would start nothing.
		alice = (AliceWebView) page("ALICE:http://127.0.0.1/b").getContext();
		alice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		WebView web = page("ALICE:http://127.0.0.1/c");
		js(web, "closeWebView");
		assertTrue(((AliceWebView) web.getContext()).isFinishing());
		assertNotNull(page("ALICE:http://127.0.0.1/d"));
	}

	@Test
	public void javascriptShareDownloadsTheImageAndSharesItOnTheSignedInPlatform() throws Exception
	{
		// Port 0 picks a free port. /missing.png answers 404 with no body, and every other path
		// answers the four bytes 1 to 4.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/missing.png"))
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write(new byte[] { 1, 2, 3, 4 });
			exchange.close();
		});
		server.start();
		try
		{
			String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			setLoginRecord(2, 0, 1, "at");
			WebView web = page("ALICE:http://127.0.0.1/a");
			js(web, "shareToFriendWithUrl", "t", "d", "http://share", images + "crown.png");
			waitFor("MSDK", "WGSendToQQ ");
			// The image is saved under the cache directory's webcache folder, as "_" plus its file
			// name.
			String cached = SSGamePluginManager.GetCacheDir() + "/webcache/_crown.png";
			// The cached path goes to the QQ chat scene, with the path's own length as imgUrlLen.
			assertTrue(logs("MSDK").contains("WGSendToQQ [QQScene_Session, t, d, http://share, " + cached + ", " + cached.length() + "]"));
			assertEquals(4, new File(cached).length());
			idle();
			// The stubbed share reports failure through OnShareNotify, and the page is answered
			// with shareResponse('-1').
			assertEquals("javascript:shareResponse('-1')", shadowOf(web).getLastLoadedUrl());

			js(web, "shareToFriendWithUrl", "t", "d", "http://share", images + "missing.png");
			waitFor("AliceWebView", "onPostExecute imageUrl = null");
			// Splitting on the call name and subtracting one counts its calls. A failed download
			// must add no share and keep no file.
			assertEquals(1, logs("MSDK").split("WGSendToQQ ").length - 1);
			assertFalse(new File(SSGamePluginManager.GetCacheDir() + "/webcache/_missing.png").exists());

			// With this login record, shareToFriendShipWithPhoto goes to the WeChat timeline, and
			// 4 is the length of the downloaded bytes.
			setLoginRecord(1, 0, 3, "wt");
			js(web, "shareToFriendShipWithPhoto", images + "cup.png");
			waitFor("MSDK", "WGSendToWeixinWithPhoto ");
			assertTrue(logs("MSDK").contains("WGSendToWeixinWithPhoto [WechatScene_Timeline, MSG_SHARE_FRIEND_CROWN, 4, "));
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void aliceLoadErrorShowsADialogThatCloses() throws Exception
	{
		WebView web = page("ALICE:http://127.0.0.1/a");
		// A load error shows a dialog, and its positive button finishes the activity.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://127.0.0.1/a");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网页加载失败,请检查网络后重试！", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(((AliceWebView) web.getContext()).isFinishing());
	}

	/** Sends each native:// order to the page's client and checks the JavaScript it answers with. */
	private static void assertOrders(WebViewClient client, WebView web, String... orderAndAnswer)
	{
		// The array holds pairs of an order and its expected JavaScript. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < orderAndAnswer.length; i += 2)
		{
			// VarName names the script variable that the answer assigns, as in "v = 0".
			client.onLoadResource(web, "native://Order=" + orderAndAnswer[i] + "&VarName=v");
			assertEquals("javascript:" + orderAndAnswer[i + 1], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void helperPageCarriesTheScreenSizeAndNativeOrdersAnswerIt() throws Exception
	{
		setLoginRecord(2, 0, 1, "at");
		DisplayMetrics dm = new DisplayMetrics();
		player.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WebView web = page("HELPER:http://127.0.0.1/h");
		// The HELPER URL carries the player display's width and height in pixels instead of the
		// login fields.
		assertEquals("http://127.0.0.1/h?width=" + dm.widthPixels + "&height=" + dm.heightPixels, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Before WeChat is installed and Wi-Fi is connected, the answers are 0, 0 and 'Unknown'.
		assertOrders(client, web,
				"LoginInfo", "loginCallback(v = {appid:'YOUR_QQ_APP_ID',acctype:'qq',area:'2',openid:'oid',access_token:'at',platid:'1',areaid:'0',roleid:'0'})",
				"canOpen&Scheme=com.tencent.mm", "v = 0",
				"IsWifi", "wifiCallback(v = 0)",
				"ConnectionType", "v = 'Unknown'");
		installPackage("com.tencent.mm");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertOrders(client, web,
				"canOpen&Scheme=com.tencent.mm", "v = 1",
				"IsWifi", "wifiCallback(v = 1)",
				"ConnectionType", "v = 'Wifi'");
		// Once the page is on another host, LoginInfo gets no answer and the last loaded URL stays
		// the same.
		web.loadUrl("http://other.example/h");
		client.onLoadResource(web, "native://Order=LoginInfo&VarName=v");
		assertEquals("http://other.example/h", shadowOf(web).getLastLoadedUrl());
		// Open starts an activity for the scheme with "://" appended. Close finishes the helper,
		// after which a new HELPER page can open.
		client.onLoadResource(web, "native://Order=Open&Scheme=weixin");
		assertEquals("weixin://", shadowOf(app).getNextStartedActivity().getDataString());
		client.onLoadResource(web, "native://Order=Close");
		assertTrue(((HelperWebActivity) web.getContext()).isFinishing());
		assertNotNull(page("HELPER:http://127.0.0.1/h"));
	}
}

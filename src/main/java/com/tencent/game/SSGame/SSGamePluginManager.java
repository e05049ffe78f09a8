/*
 * Bridges a Unity game to the platform login, sharing, group, Midas payment and self-update SDKs
 * on Android. The game calls static entry points, and most of them only post a Message to the
 * single Handler built in SetCurrentActivity. That Handler's switch then makes the SDK or view
 * call on its own thread, so SetCurrentActivity must run before any posting method, or mHandler is
 * still null. SDK results come back through the inner observer and callback classes, which send
 * comma-joined strings to Unity objects with UnitySendMessage. Login results fill the static
 * identity fields (open id, pay token, pf, session id and type), and every Midas request built
 * later copies them at the moment it runs.
 */
package com.tencent.game.SSGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pay.AndroidPay;
import com.tencent.bugly.msdk.crashreport.CrashReport;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.notice.eMSG_NOTICETYPE;
import com.tencent.msdk.remote.api.RelationRet;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Single shared instance holding the activity, the in-page web view and the SDK observers; values
 * that static entry points and callbacks both read are kept in static fields.
 */
public class SSGamePluginManager {
	private static final boolean USE_DYNAMIC_VIEW = true;
	
	/**
	 * Message codes dispatched by the switch in SetCurrentActivity's Handler; each must stay
	 * distinct from the others, because the switch keys only on msg.what.
	 */
	private static final int HANDLER_LOGIN = 10;
	private static final int HANDLER_PAY = 11;
	private static final int HANDLER_LOGOUT = 12;
	private static final int HANDLER_SET_OPEN_ID = 13;
	private static final int HANDLER_SET_TOKEN = 14;
	private static final int HANDLER_LAUNCH_WEBVIEW = 15;
	private static final int HANDLER_SHOW_ALERTDIALOG = 16;
	private static final int HANDLER_REFRESH_WXTOKEN = 17;
	private static final int HANDLER_PREPARE_GAME = 18;
	private static final int HANDLER_INIT_PLATFORMSDK = 19;
	private static final int HANDLER_MPPAY = 20;
	private static final int HANDLER_WAKEUP = 21;
	
	private static final int HANDLER_CLOSE_WEBVIEW = 22;
	private static final int HANDLER_GOBACK_WEBVIEW = 23;
	private static final int HANDLER_QQVIP_OPEN = 24;
	private static final int HANDLER_YYB_UPDATE = 25;
	private static final int HANDLER_CHECK_UPDATE = 26;
	private static final int HANDLER_PREPARE_ASSETBUNDLE = 27;
	private static final int HANDLER_COPY_ASSETBUNDLE = 28;
	private static final int HANDLER_AUTOLOGIN = 29;
	private static final int HANDLER_LAUNCH_ALICEWEBVIEW = 30;
	private static final int HANDLER_INITAPMIDAS = 31;
	private static final int HANDLER_GOODSPAY = 32;
	private static final int HANDLER_PAY_WITHVALUE = 33;
    
	
	/**
	 * Offer id written into the MSDK base info and into every Midas request built in this class.
	 */
	private static final String OFFER_ID = "";
	private static final String OFFER_ID_GOODS = "";
	
	/**
	 * Created in SetCurrentActivity and null before it; every static method that posts through it
	 * throws NullPointerException if called earlier.
	 */
	private static Handler mHandler;
 
	
	/**
	 * Created on the first GetInstance call and then returned unchanged.
	 */
	private static SSGamePluginManager sInstance;
	
	
	/**
	 * Set at the end of InitPlatformSDK so a second call does nothing; ProcessPendingWakeup also
	 * refuses to replay until it is true.
	 */
	private boolean mPlatformSDKInited = false;
	
	private Activity mCurrentActivity;
	
	/**
	 * Set when LaunchAliceWebView starts an activity and cleared only by CloseAliceWebView, so
	 * launch requests in between are ignored.
	 */
	private boolean isAliceWebViewOpend = false;
	
	/**
	 * Assigned from outside this class; while non-null, OnShareNotify forwards share results to
	 * it, and CloseAliceWebView empties its queue and clears it.
	 */
	public Handler mWebViewHandler;
	
	/**
	 * Stays null until InitPlatformSDK registers it, which is why the wakeup case checks it before
	 * use.
	 */
	private WGPlatformCallback mWGCallback = null;
	
	/**
	 * Login identity copied into every Midas request; overwritten by SendLoginResultToGame and by
	 * the set-open-id and set-token messages.
	 */
	private static String mOpenID = "";
	private static String mPayToken = "";
	private static String mPf = "";
	private static String mSessionID = "";
	private static String mSessionType = "";
	
	/**
	 * Platform number passed to WGLogin (the login message treats 1 as Weixin and 2 as QQ), or the
	 * result platform after a successful auto-login; onResume compares it with 1.
	 */
	private static int mCurrentLoginPlat = 0;
	
	/**
	 * Cache filled by CacheMaxCPUFreq on the first GetMaxCPUFreq call that finds it empty.
	 */
	private static String mMaxCPUFreq = "";
	
	private static String mCacheDir = "";
	private static String mTombDir = "";
	private static String mCacheDirInternal = "";
	private static String mCertMD5 = "";
	/**
	 * Chosen by InitAPMidasPlugin: true selects the "release" Midas environment and turns Midas
	 * logging off, false selects "test" with logging on.
	 */
	private static boolean mReleasePay = false;
	
	/**
	 * False until WGNotifyWGPlatformAwake runs; until then OnWakeupNotify stores the result
	 * instead of sending it to Unity.
	 */
	private static boolean mWGPlatformAwake = false;
	
	
	/**
	 * Amount for APMidasMpPay and APMidasPayWithValue; it keeps the last value set by LaunchMPPay
	 * or LaunchPayWithValue.
	 */
	private static String mSaveValue = "1";

	/**
	 * 0 becomes the "wechat" pay channel in APMidasMpPay; any other value becomes "bank".
	 */
	private static byte mPayChannel = 0;

	/**
	 * Written by the Launch methods before they post and read later on the Handler thread, so a
	 * second launch before the first message is handled replaces the first launch's values.
	 */
	private static String mDiscountType = null;
	private static String mDiscountUrl = null;
	private static String mGoodsTokenUrl = null;
	
	/**
	 * Created once per manager and reused for every pay request and update check.
	 */
	private QQVipMidasPayCallBack mQQVipMidasPayCallBack = new QQVipMidasPayCallBack();
	private APMidasPayCallBack mMidasPayCallBack = new APMidasPayCallBack();
	private GoodsMidasPayCallBack mGoodsMidasPayCallBack = new GoodsMidasPayCallBack();
	private SaveUpdateCallback mWGSaveUpdateCallback = new SaveUpdateCallback();
	/**
	 * URLs starting with this prefix open HelperWebActivity instead of AliceWebView; the prefix is
	 * stripped before the page loads.
	 */
	public static String helperUrlHead = "HELPER:";
	
	/**
	 * Lazily creates the single instance; later calls return that same object.
	 */
	public static SSGamePluginManager GetInstance()
	{
		if (null == sInstance)
		{
			sInstance = new SSGamePluginManager();
		}
		
		return sInstance;
	}
	
	private SSGamePluginManager()
	{
		
	}
	
	public boolean PlatformSDKInited()
	{
		return mPlatformSDKInited;
	}
	
	/**
	 * These setters only store paths; SetCurrentActivity overwrites all three each time it runs.
	 */
	public static void SetCacheDir(String cacheDir)
	{
		mCacheDir = cacheDir;
	}
	
	public static void SetTombDir(String tombDir)
	{
		mTombDir = tombDir;
	}
 
	public static void SetCacheDirInternal(String cacheDirInternal)
	{
		mCacheDirInternal = cacheDirInternal;
	}
	
	/**
	 * Free space on the data partition in MiB: available blocks times block size, shifted right by
	 * 20, which divides by 1,048,576 and truncates. For example, 500,000 free blocks of 4096 bytes
	 * give 2,048,000,000 bytes, which becomes 1953.
	 */
	public static long GetInternalCanUseSize()
	{
		File  path  =  Environment.getDataDirectory();
		StatFs stat  =  new  StatFs(path.getPath());
		long blockSize  =  stat.getBlockSize();
		long availableBlocks  =  stat.getAvailableBlocks();
		return (availableBlocks * blockSize) >> 20;
	}
	
	/**
	 * Must be called before any other entry point: it records the activity, derives the storage
	 * paths and builds the Handler that every posting method uses. A later call replaces that
	 * Handler.
	 */
	public void SetCurrentActivity(Activity activity)
	{
		mCurrentActivity = activity;
		
		// Uses the package-named folder on external storage when HasSDCard reports it mounted,
		// otherwise the app's internal files directory.
		SetCacheDir(HasSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.game.SSGame" : activity.getFilesDir().getAbsolutePath());
		SetTombDir(activity.getDir("tomb", Context.MODE_PRIVATE).getAbsolutePath());
		SetCacheDirInternal(activity.getFilesDir().getAbsolutePath());
		
		SSGame.CheckFont(activity);
		
		final Context ctx = activity.getApplicationContext();
		
		// The no-argument Handler binds to the Looper of the calling thread, so every case below
		// runs on the thread that called SetCurrentActivity; Android throws if that thread has no
		// Looper.
		mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// Login request: arg1 is the platform number from WGLogin. Any previous session is
				// logged out first, and any failure of that logout is ignored so the login still
				// starts. A value other than 1 or 2 only logs out.
				case HANDLER_LOGIN:
				{
					Log.d("====", String.valueOf(msg.arg1));
					
					try
					{
						WGPlatform.WGLogout();
					}
					catch(Exception e)
					{

					}
					
					if (msg.arg1 == 1)
					{
						// When the Weixin app is missing, a QR-code login is started instead of
						// the app login.
						if (!WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin))
						{
							WGPlatform.WGQrCodeLogin( EPlatform.ePlatform_Weixin);
						}
						else
						{
							WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);	
						}
					}
					else if (msg.arg1 == 2)
					{
						WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
					}
					
					break;
				}
				case HANDLER_PAY:
				{
					APMidasPay(mCurrentActivity);
			        
					break;
				}
				// Unity is told the logout finished only if WGLogout did not throw, because both
				// calls share one try block.
				case HANDLER_LOGOUT:
				{
					try
					{
						WGPlatform.WGLogout();
						UnityPlayer.UnitySendMessage("ssGame", "OnLogoutFinished", "");
					}
					catch(Exception e)
					{
						
					}

					break;
				}
				// Identity writes run on the Handler thread, in order with the pay cases that read
				// these fields.
				case HANDLER_SET_OPEN_ID:
					mOpenID = (String)msg.obj;
					break;
				// Only the open id and pay token are taken from the posted info; the session id
				// and type keep whatever the last login result set.
				case HANDLER_SET_TOKEN:
				{
					SetTokenInfo stInfo = (SetTokenInfo)msg.obj;
					mOpenID = stInfo.open_id;
					mPayToken = stInfo.token;
					break;
				}
				case HANDLER_REFRESH_WXTOKEN:
				{
					WGPlatform.WGRefreshWXToken();
					break;
				}
				// The result arrives later through OnLoginNotify; SendLoginResultToGame then uses
				// the mAutoLogin flag set by WGAutoLogin.
				case HANDLER_AUTOLOGIN:
					{
						WGPlatform.WGLogin( EPlatform.ePlatform_None);
						break;
					}
				case HANDLER_LAUNCH_WEBVIEW:
				{
					LaunchWebView(msg);
                
					break;
				}
				case HANDLER_CLOSE_WEBVIEW:
				{
					CloseWebView();
					break;
				}
				case HANDLER_GOBACK_WEBVIEW:
					GoBackWebView();
				break;
				case HANDLER_LAUNCH_ALICEWEBVIEW:
					LaunchAliceWebView(msg);
					break;
                
				case HANDLER_SHOW_ALERTDIALOG:
					ShowAlertDialogImpl(msg);
					break;
				// PrepareGame runs to completion before the "Cloud" object gets its finished
				// message.
				case HANDLER_PREPARE_GAME:
					SSGame.PrepareGame(mCurrentActivity);
					UnityPlayer.UnitySendMessage("Cloud", "OnPrepareGameFinished", "");
					break;
				// Clears SSGame's path list and acknowledges; this case does not call
				// InitPlatformSDK.
				case HANDLER_INIT_PLATFORMSDK:
					SSGame.ClearAbPathList();
					UnityPlayer.UnitySendMessage("Cloud", "OnInitPlatformSDKFinished", "");
					break;
				case HANDLER_MPPAY:
					APMidasMpPay(mCurrentActivity);
					break;
				case HANDLER_PAY_WITHVALUE:
					APMidasPayWithValue(mCurrentActivity);
					break;
				// Replays a wakeup that arrived before the game was ready, once the platform
				// observer exists.
				case HANDLER_WAKEUP:
					if (SSGamePluginManager.GetInstance().mWGCallback != null)
					{
						SSGamePluginManager.GetInstance().mWGCallback.ProcessPendingWakeup();
					}
					break;
				case HANDLER_INITAPMIDAS:
					InitAPMidas();
				break;
				case HANDLER_QQVIP_OPEN:
					LaunchQQVipPay( mCurrentActivity, msg);
				break;
				// The boolean from YYBSaveUpdate arrives as arg1, where 1 means true.
				case HANDLER_YYB_UPDATE:
					boolean bYYBUpdate = (msg.arg1 == 1) ? true : false;
					AndroidYYBUpdate(bYYBUpdate);
				break;
				case HANDLER_GOODSPAY:
					APMidasGoodsPay(mCurrentActivity);
				break;
				case HANDLER_CHECK_UPDATE:
					CheckUpgrade();
				break;
				case HANDLER_PREPARE_ASSETBUNDLE:
					SSGame.PrepareAssetBundle(mCurrentActivity);
                    break;
                // arg1 carries the asset bundle index passed to CopyAssetBundlePlugin.
                case HANDLER_COPY_ASSETBUNDLE:
			         SSGame.CopyAssetBundle(mCurrentActivity, msg.arg1);
                    break;
				}
			}
			
		};
	}
	
	/**
	 * Runs only once: it initialises the SDK, registers the login and group observers, then passes
	 * the activity's launch intent to handleCallback so a launch-time callback reaches the
	 * observer just registered. The flag is set last, so if an earlier step throws, a later call
	 * tries again.
	 */
	public void InitPlatformSDK()
	{
		if (!mPlatformSDKInited)
		{
			MsdkBaseInfo baseInfo = new MsdkBaseInfo();
			baseInfo.qqAppId = "";
			baseInfo.wxAppId = "";    
			baseInfo.msdkKey = "";
			baseInfo.offerId = OFFER_ID;
    
			WGPlatform.Initialized(mCurrentActivity, baseInfo);    
    
			WGPlatform.WGSetPermission(16777215);
    
			mWGCallback = new WGPlatformCallback();
			WGPlatform.WGSetObserver(mWGCallback);
    
			WGPlatform.WGSetGroupObserver(new MsdkGroupCallback());

			try
			{
				// A NullPointerException here, such as from a missing intent, is ignored so
				// location setup and the flag still happen.
				WGPlatform.handleCallback(mCurrentActivity.getIntent());
			}
			catch(NullPointerException e)
			{}

			LocationService.Init(mCurrentActivity);
    
			mPlatformSDKInited = true;
		}
	}

 

	
	/**
	 * Initialises Midas with the identity fields as they are right now; called before a login
	 * result, it sends whatever those fields still hold. The environment is set before init, and
	 * logging is enabled only for the test environment.
	 */
	public void InitAPMidas()
	{
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = OFFER_ID;
		request.openId = mOpenID;
		request.openKey = mPayToken;
		request.sessionId = mSessionID;
		request.sessionType = mSessionType;
		request.pf = mPf;
		request.pfKey = "pfKey";
		if (mReleasePay)
		{
			APMidasPayAPI.setEnv("release");
		}
		else
		{
			APMidasPayAPI.setEnv("test");
		}
		APMidasPayAPI.init(mCurrentActivity, request);
		APMidasPayAPI.setLogEnable(!mReleasePay);
	}
	
	/**
	 * The release flag is stored before posting, so the Handler sees it when it runs InitAPMidas.
	 */
	public static void InitAPMidasPlugin(boolean bReleasePay)
	{
		mReleasePay = bReleasePay;
		mHandler.sendEmptyMessage(HANDLER_INITAPMIDAS);
	}	
	
	public static void InitPlatformSDKPlugin()
	{
		mHandler.sendEmptyMessage(HANDLER_INIT_PLATFORMSDK);
	}
	
	public static void PrepareGamePlugin()
	{
		mHandler.sendEmptyMessage(HANDLER_PREPARE_GAME);
	}
	
	public static void PrepareAssetBundlePlugin()
	{
		mHandler.sendEmptyMessage(HANDLER_PREPARE_ASSETBUNDLE);
	}
	
	/**
	 * obtainMessage reuses a pooled Message; the bundle index travels in arg1.
	 */
	public static void CopyAssetBundlePlugin(int abIndex)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = HANDLER_COPY_ASSETBUNDLE;
		msg.arg1 = abIndex;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Stops and clears the in-page web view, removes it from its parent and drops the reference,
	 * so the next LaunchWebView inflates a fresh layout. Does nothing if no view is open.
	 */
	private void CloseWebView()
	{
		if (mAdView != null)
		{
			WebView webView = (WebView)mAdView.findViewById(R.id.webView1);
			webView.stopLoading();
			webView.clearCache(false);
			webView.setTag(null);
			webView.clearHistory();
 
			ViewGroup parent = (ViewGroup)mAdView.getParent();
			parent.removeView(mAdView);
            
			mAdView = null;
            
			System.gc();
		}
	}
	
	/**
	 * Goes back one page only when the view exists and has history; otherwise nothing happens.
	 */
	private void GoBackWebView()
	{
		if (mAdView != null)
		{
			WebView myWebView = (WebView)mAdView.findViewById(R.id.webView1);
			if (myWebView.canGoBack())
			{
				myWebView.goBack();
			}
		}
	}
	
	/**
	 * In-page web view layout shared by launch, close, back and the page-finished callback; null
	 * when closed.
	 */
	private View mAdView;
	/**
	 * arg1 and arg2 are the width and height in pixels, and obj is the URL. The view is reused if
	 * it already exists and is detached from any previous parent first, because addContentView
	 * throws for a View that already has a parent.
	 */
	private void LaunchWebView(Message msg)
	{
		if (mAdView == null)
		{
			LayoutInflater inflater = mCurrentActivity.getLayoutInflater();
			mAdView = inflater.inflate(R.layout.ssgame_view, null);
		}
		 
		if (mAdView.getParent() != null)
		{
			ViewGroup parent = (ViewGroup)mAdView.getParent();
			parent.removeView(mAdView);
		}

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(msg.arg1, msg.arg2);
		p.gravity = Gravity.CENTER;
		mCurrentActivity.addContentView(mAdView, p);

		WebView myWebView = (WebView)mAdView.findViewById(R.id.webView1);


		// Only on API level 11 and above: the three named JavaScript interfaces are removed before
		// JavaScript is enabled, and software rendering with a transparent background is set.
		if(Build.VERSION.SDK_INT >= 11)
		{
			myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			myWebView.removeJavascriptInterface("accessibility");
			myWebView.removeJavascriptInterface("accessibilityTraversal");
			
			myWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			
			myWebView.setBackgroundColor(0);
		}

		myWebView.stopLoading();
		
		myWebView.getSettings().setJavaScriptEnabled(true);
        
		// Returning false keeps every link inside this WebView. After each page finishes, the view
		// is made visible again, Unity is told to refresh its menu, and Unity is told "true" or
		// "false" for whether going back is possible.
		myWebView.setWebViewClient(new WebViewClient()  
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				return false;
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// 设置webview透明
				try
				{
					view.setAlpha(1.0f);
				}
				catch (Throwable ignored)
				{}
				// 刷新菜单界面
				UnityPlayer.UnitySendMessage("MenuWebView", "OnFinishLoad", "");
				
				// 刷新后退按钮
				if (mAdView != null)
				{
					WebView myWebView = (WebView)mAdView.findViewById(R.id.webView1);
					if (myWebView.canGoBack())
					{
						UnityPlayer.UnitySendMessage("MenuWebView", "RefleshBackButton", "true");
					}
					else
					{
						UnityPlayer.UnitySendMessage("MenuWebView", "RefleshBackButton", "false");
					}
				}
			}
		});
        
		// The page starts loading while alpha is 0, so it stays invisible until onPageFinished
		// restores alpha 1. setAlpha is wrapped in a Throwable catch because the method only
		// exists from API 11.
		String url = (String)msg.obj;
		myWebView.loadUrl(url);
		
		// 隐藏webview
		try
		{
			myWebView.setAlpha(0.0f);
		}
		catch (Throwable ignored)
		{}
	}
	
	/**
	 * Starts a separate web activity at most once until CloseAliceWebView runs. The bundle carries
	 * the URL under "webUrl" and msg.arg1 under "orientation". For example, "HELPER:page" opens
	 * HelperWebActivity with "page"; note that replace removes every occurrence of the prefix, not
	 * just the leading one.
	 */
	private void LaunchAliceWebView(Message msg)
	{
		if (!isAliceWebViewOpend)
		{
			isAliceWebViewOpend = true;
			String url = (String)msg.obj;
			Intent newOne;
			if(url.startsWith(helperUrlHead))
			{
				url = url.replace(helperUrlHead,"");
				newOne = new Intent(mCurrentActivity, HelperWebActivity.class);
			}
			else
			{
				newOne = new Intent(mCurrentActivity, AliceWebView.class);
			}
			Bundle bundle = new Bundle();   
			bundle.putString("webUrl", url);  
			bundle.putInt("orientation", msg.arg1);
			newOne.putExtras(bundle); 
			newOne.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mCurrentActivity.startActivity(newOne);
			  
		}
	}
	
	/**
	 * Drops any queued messages on the web activity's handler, forgets it, and allows the next
	 * LaunchAliceWebView call.
	 */
	public void CloseAliceWebView()
	{
		if(mWebViewHandler != null)
			mWebViewHandler.removeCallbacksAndMessages(null);
		mWebViewHandler = null;
		isAliceWebViewOpend = false;
	}
	
	/**
	 * params holds title, message and button text in that order; the button has no listener, so it
	 * only dismisses the dialog.
	 */
	private void ShowAlertDialogImpl(Message msg)
	{
		String[] params = (String[])msg.obj;
		
        AlertDialog.Builder adb = new AlertDialog.Builder(mCurrentActivity);
        adb.setTitle(params[0]);
        adb.setMessage(params[1]);
        adb.setPositiveButton(params[2], null);
        adb.show();
	}
	
	public Activity GetActivity()
	{
		return mCurrentActivity;
	}
	
	/**
	 * Turns a login result into Unity messages. mAuthing is cleared first so onResume will not
	 * send its empty fallback. A null result sends an empty AuthResponse. Flags 0 and 2005 count
	 * as success: the description becomes "Success", each token is sent as
	 * "type,value,expiration", and the pay token is chosen by platform. Open id and pf are copied
	 * for every non-null result, even on failure.
	 */
	static void SendLoginResultToGame(LoginRet ret)
	{
		GetInstance().mAuthing = false;
		if (ret == null)
		{
			Log.d("====", "SendLoginResultToGame ret is null!");
			UnityPlayer.UnitySendMessage("ssGame", "AuthResponse", "");
			return;
		}
		if (ret.flag == 0 || ret.flag == 2005)
		{
			Context context = GetInstance().GetActivity().getApplicationContext();
			ret.desc="Success";
			for (int i = 0; i < ret.token.size(); i++)
			{
				TokenRet tr = ret.token.elementAt(i);
				Log.d("====", String.valueOf(tr.type) + "," + String.valueOf(tr.expiration));
				UnityPlayer.UnitySendMessage("ssGame", "AuthTokenResponse", String.valueOf(tr.type) + "," + tr.value + "," + String.valueOf(tr.expiration));
				// On QQ the type-2 token becomes the pay token; on Weixin the type-3 token does.
				// Each sets its own session id and type pair, and a later matching token in the
				// loop overwrites an earlier one.
				if (tr.type == 2 /*QQ PAY TOKEN*/ && ret.platform == WeGame.QQPLATID)
				{
					mPayToken = tr.value;
					mSessionID = "openid";
					mSessionType = "kp_actoken";
				}
				if (tr.type == 3 /*Weixin PAY TOKEN*/ && ret.platform == WeGame.WXPLATID)
				{
					mPayToken = tr.value;
					mSessionID = "hy_gameid";
					mSessionType = "wc_actoken";
				}
			}
			// Only a successful auto-login takes its platform from the result; an explicit WGLogin
			// has already set it.
			if (GetInstance().mAutoLogin)
			{
				mCurrentLoginPlat = ret.platform;
			}
		}
		GetInstance().mAutoLogin = false;
		// Seven comma-joined fields, for example "0,Success,2,oid,uid,pf,pfkey" for a successful
		// platform-2 login.
		String str = String.valueOf(ret.flag) + "," + ret.desc + "," + String.valueOf(ret.platform) + "," + ret.open_id + "," + ret.user_id + "," + ret.pf + "," + ret.pf_key;
		Log.d("====", str);
		mOpenID = ret.open_id;
		mPf = ret.pf;
		UnityPlayer.UnitySendMessage("ssGame", "AuthResponse", str);
	}
	
	/**
	 * Pairs argvs into key and value; a trailing odd element is dropped and a repeated key keeps
	 * its last value. For example, ["a","1","b"] reports {a=1}.
	 */
	public static void WGReportEvent(String evtName, String[] argvs, boolean isRealtime)
	{
		HashMap<String, String> combine = new HashMap<String, String>();
		for (int i=0; i+1<argvs.length; i+=2)
		{
			combine.put(argvs[i], argvs[i+1]);
		}
		WGPlatform.WGReportEvent(evtName, combine, isRealtime);
	}
	
	public static void WGFeedback(String msg)
	{
		WGPlatform.WGFeedback(msg);
	}
	
	public static void WGOpenFullScreenWebViewWithJson(String jsonstr)
	{
		WGPlatform.WGOpenFullScreenWebViewWithJson(jsonstr);
	}
    
	/**
	 * Parses the SDK channel string and falls back to 2017 when parsing throws, including for null
	 * or non-numeric text.
	 */
	public static int WGGetChannelID()
	{
		int ret = 2017;
		try
		{
			ret = Integer.parseInt(WGPlatform.WGGetChannelId());
		}
		catch(Exception ex)
		{

		}
		return ret;
	}
	
	/**
	 * Falls back to WGGetChannelID when the register channel cannot be parsed.
	 */
	public static int WGGetRegisterChannelID()
	{
		int ret = 0;
		try
		{
			ret = Integer.parseInt(WGPlatform.WGGetRegisterChannelId());
		}
		catch(Exception ex)
		{
			ret = WGGetChannelID();
		}
		return ret;
	}
	
	 
	/**
	 * Orientation 0 selects the sensor direction and 1 selects portrait; any other value, such as
	 * the 2 used by OpenClub, stays landscape.
	 */
	public static void WGOpenURL(String url, int orientation)
	{
		eMSDK_SCREENDIR dir = eMSDK_SCREENDIR.eMSDK_SCREENDIR_LANDSCAPE;
		if (orientation == 0)
		{
			dir = eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR;
		}
		else if (orientation == 1)
		{
			dir = eMSDK_SCREENDIR.eMSDK_SCREENDIR_PORTRAIT;
		}
		WGPlatform.WGOpenUrl(url, dir);
		
	}
	
	public static void WGOpenAMS(String param)
	{
		WGPlatform.WGOpenAmsCenter(param);
	}
	
	/**
	 * type must be a valid ordinal of eMSG_NOTICETYPE, or the array lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void WGShowNotice(int type, String scene)
	{
		eMSG_NOTICETYPE msgType = eMSG_NOTICETYPE.values()[type];
		WGPlatform.WGShowNotice(scene);
	}
	
	public static void WGHideScrollNotice()
	{
		WGPlatform.WGHideScrollNotice();
	}
	
	/**
	 * True only when the SDK returns at least one notice for the scene.
	 */
	public static boolean WGCheckHasNotice(String scene)
	{
		Vector infos = WGPlatform.WGGetNoticeData(scene);
		Log.d("====", "WGCheckHasNotice  count: " + infos.size());
		return (infos.size() > 0);
	}
	
	/**
	 * mAuthing is set while a login is pending and cleared by SendLoginResultToGame or onResume.
	 * mHandleURLScheme is set from outside and cleared on pause and resume. mAutoLogin is set only
	 * by WGAutoLogin.
	 */
	boolean mAuthing;
	boolean mHandleURLScheme;
	boolean mAutoLogin = false;
	
	/**
	 * Reuses the stored login record when it belongs to the requested platform. Flags 0 and 2005
	 * send the stored result right away on the calling thread, without the Handler. Flags 2007 and
	 * 5001 start an auto-login instead. For any other case, a zero record or a different platform
	 * posts a fresh login. For example, requesting 2 with a stored platform-2 record of flag 0
	 * answers Unity at once.
	 */
	public static void WGLogin(int platform)
	{
		LoginRet lastRet = new LoginRet();
		int lastPlat = WGPlatform.WGGetLoginRecord(lastRet);
		// Set before the comparison, so the check below is simply lastPlat == platform.
		mCurrentLoginPlat = platform;
		GetInstance().mAuthing = true;
		GetInstance().mAutoLogin = false;
		if (lastPlat != 0 && lastPlat == mCurrentLoginPlat && (lastRet.flag == 0
				|| lastRet.flag == 2005 || lastRet.flag == 2007
				|| lastRet.flag == 5001))
		{
			if (lastRet.flag == 2007 || lastRet.flag == 5001)
			{
				WGAutoLogin();
			}
			else
			{
				Log.d("====", "WGLogin flag: " + lastRet.flag);
				SendLoginResultToGame(lastRet);
			}
		}
		else
		{
			Message msg = mHandler.obtainMessage();
			msg.what = HANDLER_LOGIN;
			msg.arg1 = platform;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Direct pass-through on the calling thread; returns the SDK's answer.
	 */
	public static boolean WGSwitchUser(boolean clear)
	{
		Log.d("====", "WGSwitchUser  flag: " + clear);
		return WGPlatform.WGSwitchUser(clear);
	}
	
	// 自动登录
	public static void WGAutoLogin()
	{
		GetInstance().mAuthing = true;
		GetInstance().mAutoLogin = true;
		mHandler.sendEmptyMessage(HANDLER_AUTOLOGIN);
	}
	
	public static void Logout()
	{
		mHandler.sendEmptyMessage(HANDLER_LOGOUT);
	}
	
	public static void WGSetOpenID(String openId)
	{
		Log.d("====", "WGSetOpenID : " + openId);
		
		Message msg = mHandler.obtainMessage();
		msg.what = HANDLER_SET_OPEN_ID;
		msg.obj = openId;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Packs the token into a SetTokenInfo and posts it; the identity fields change only when the
	 * Handler runs.
	 */
	public static void WGSetToken(String open_id, int token_type, String token_value, int token_timestamp)
	{
		Log.d("====", "WGSetToken : " + open_id + "token_type = " + token_type + 
				 "token_timeStamp = " + token_timestamp);
		
		SetTokenInfo stInfo = new SetTokenInfo();
		stInfo.open_id = open_id;
		stInfo.token_type = token_type;
		stInfo.token = token_value;
		stInfo.time_stamp = token_timestamp;
		
		Message msg = mHandler.obtainMessage(HANDLER_SET_TOKEN, stInfo);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Returns only the platform number of the stored record; the filled LoginRet is discarded.
	 */
	public static int GetWGLoginRecord()
	{
		LoginRet ret = new LoginRet();
		int nPlatform = WGPlatform.WGGetLoginRecord(ret); 
		return nPlatform;
	}
	
	public static void LaunchPay()
	{
		mHandler.sendEmptyMessage(HANDLER_PAY);
	}

	/**
	 * The pay parameters are stored before posting, because APMidasMpPay reads them from the
	 * static fields.
	 */
	public static void LaunchMPPay(byte payChannel, String saveValue, String discountType, String discountUrl)
	{
		mSaveValue = saveValue;
		mPayChannel = payChannel;

		mDiscountType = discountType;
		mDiscountUrl = discountUrl;

		mHandler.sendEmptyMessage(HANDLER_MPPAY);
	}
	
	public static void LaunchGoodsPay(String goodsTokenUrl)
	{
		mGoodsTokenUrl = goodsTokenUrl;

		mHandler.sendEmptyMessage(HANDLER_GOODSPAY);
	}	
	
	public static void LaunchPayWithValue(String value)
	{
		mSaveValue = value;
		mHandler.sendEmptyMessage(HANDLER_PAY_WITHVALUE);
	}
	
	/**
	 * True only when the storage state is exactly MEDIA_MOUNTED; any other state, read-only mounts
	 * included, returns false.
	 */
	public static boolean HasSDCard()
	{
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static String GetCacheDir()
	{
		return mCacheDir;
	}
	
	public static String GetTombDir()
	{
		return mTombDir;
	}
 
	
	/**
	 * If the path was never set but an activity exists, fills it from the activity's files
	 * directory first.
	 */
	public static String GetCacheDirInternal()
	{
		if (mCacheDirInternal == "" && SSGamePluginManager.GetInstance().mCurrentActivity != null)
		{
			SetCacheDirInternal(SSGamePluginManager.GetInstance().mCurrentActivity.getFilesDir().getAbsolutePath());
		}
		
		return mCacheDirInternal;
	}
	
	/**
	 * Only calls finish on the current activity.
	 */
	public static void RestartActivity()
	{
		Log.d("====", "restart activity.............................................");
		SSGamePluginManager.GetInstance().mCurrentActivity.finish();
	}
	
	public static void CloseWebViewPlugin()
	{
		// 关闭webview
		mHandler.sendEmptyMessage(HANDLER_CLOSE_WEBVIEW);
	}
	
	/**
	 * URLs with the "ALICE:" or helper prefix go to a separate activity through
	 * LaunchAliceWebView; all others open the in-page view at width by height. For the helper
	 * prefix, the prefixed URL is posted and the prefix is stripped later.
	 */
	public static void LaunchWebViewPlugin(String url, int width, int height, int orientation)
	{
		Message msg;
		if (url.startsWith("ALICE:") || url.startsWith(helperUrlHead))
		{
			// alicewebview
			String tempUrl = url;
			// Strips the first "ALICE:" and appends login details from the stored record: acctype
			// "qq" for QQ, area as the record's platform number, the open id, a fixed platid of 1,
			// and the first type-1 token on QQ or type-3 token on Weixin. The token is left empty
			// if none matches.
			if (url.startsWith("ALICE:"))
			{
				tempUrl = url.replaceFirst("ALICE:", "");
				
				LoginRet lastRet = new LoginRet();
				int lastPlat = WGPlatform.WGGetLoginRecord(lastRet);
				String acctype = "";
				String area = "";
				int platid = 1;
				String openId = lastRet.open_id;
				String access_token = "";
				String appid = "";
				
				if(lastPlat == EPlatform.ePlatform_QQ.ordinal())
				{
					acctype = "qq";
					appid = "";
				}
				else if(lastPlat == EPlatform.ePlatform_Weixin.ordinal())
				{
					acctype = "";
					appid = "";
				}
				area = lastPlat + "";
				for (int i = 0; i < lastRet.token.size(); i++)
				{
					TokenRet tr = lastRet.token.elementAt(i);
					if((lastPlat == EPlatform.ePlatform_QQ.ordinal() && tr.type == 1) || (lastPlat == EPlatform.ePlatform_Weixin.ordinal() && tr.type == 3))
					{
						access_token = tr.value;
						break;
					}
				}
				
				tempUrl += "?appid=" + appid + "&acctype=" + acctype + "&area=" + area + "&openid=" + openId + "&access_token=" + access_token + "&platid=" + platid;
			}
			// Appends the screen's pixel size and replaces height with the screen height, which
			// then travels in arg2.
			if(url.startsWith(helperUrlHead))
			{

				DisplayMetrics displaymetrics = new DisplayMetrics();
				SSGamePluginManager.GetInstance().mCurrentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int Orgwidth = displaymetrics.widthPixels;
				height = displaymetrics.heightPixels;
				tempUrl += "?width=" + Orgwidth + "&height=" + height;
				Log.d("====", "OpenURL = " + tempUrl);
			}
			Log.d("====", "OpenURL = " + tempUrl);

			// arg1 carries the orientation that LaunchAliceWebView puts into the bundle.
			msg = mHandler.obtainMessage(HANDLER_LAUNCH_ALICEWEBVIEW, orientation, height, tempUrl);
		}
		else
		{
			// common webview
			msg = mHandler.obtainMessage(HANDLER_LAUNCH_WEBVIEW, width, height, url);
		}
		mHandler.sendMessage(msg);
	}
	
	
	public static void GobackWebViewPlugin()
	{
		Message msg = mHandler.obtainMessage(HANDLER_GOBACK_WEBVIEW);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on the calling thread and reads the display directly. For example, a 1920x1080 screen
	 * appends "?&areaid=0&roleid=0&width=1920&height=1080", and the page opens in landscape.
	 */
	public static void OpenClub(String url)
	{
		String tempUrl = url;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		SSGamePluginManager.GetInstance().mCurrentActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		tempUrl += "?&areaid=0&roleid=0&width=" + width + "&height=" + height;
		Log.d("====", "OpenClub = " + tempUrl);
		
		// 横屏
		WGOpenURL(tempUrl, 2);
	}
	
	/**
	 * scene must be a valid eQQScene ordinal; the length of imgUrl is passed as the final
	 * argument.
	 */
	public static void WGSendToQQPlugin(int scene, String title, String summary, String targetUrl, String imgUrl)
	{
		eQQScene qqScene = eQQScene.values()[scene];
		WGPlatform.WGSendToQQ(qqScene, title, summary, targetUrl, imgUrl, imgUrl.length());
	}

	public static void WGSendToQQWithPhotoPlugin(int scene, String filePath)
	{
		eQQScene qqScene = eQQScene.values()[scene];
		WGPlatform.WGSendToQQWithPhoto(qqScene, filePath);
	}
	
	/**
	 * Reads the image from the app's assets with one read into a fixed 30 KiB buffer, so at most
	 * 30,720 bytes are sent, and imageLen is the count that read returned. Errors are logged, and
	 * the stream is closed in finally.
	 */
	public static void WGSendToWeixinPlugin(int scene, String title, String description, String url, String mediaTagName, String imgUrl)
	{
		try
		{
			AssetManager am = GetInstance().mCurrentActivity.getAssets();
			byte[] imgData = new byte[30*1024];
			InputStream is = am.open(imgUrl);
			try
			{
				int imageLen = is.read(imgData);
				WGPlatform.WGSendToWeixin(title, description, mediaTagName, imgData, imageLen, "");
			}
			catch(Exception e)
			{
				Log.e("====", e.toString());
			}
			finally
			{
				is.close();
			}
		}
		catch(Exception e)
		{
			Log.e("====", e.toString());
		}
	}
	
	/**
	 * Scene 0 sends to a chat session and anything else to the timeline. A missing file returns
	 * without sending. The buffer is sized to the file length, filled by one read, and that read's
	 * count is passed as the length.
	 */
	public static void WGSendToWeixinPluginExternal(int scene, String title, String description, String url, String mediaTagName, String imgUrl)
	{
		eWechatScene wScene;
		if (scene == 0)
		{
			wScene = eWechatScene.WechatScene_Session;
		}
		else
		{
			wScene = eWechatScene.WechatScene_Timeline;
		}
		try
		{
			byte[] imgData;
			{
				File f = new File(imgUrl);
				if (!f.exists())
				{
					return;
				}
				
				int size = (int)f.length();
				imgData = new byte[size];
				
				FileInputStream fs = new FileInputStream(f);
				try
				{
					try
					{
                        int imageLen = fs.read(imgData);
                        WGPlatform.WGSendToWeixinWithUrl(wScene, title, description, url, mediaTagName, imgData, imageLen, "");
					}
					catch(Exception e)
					{
						Log.e("====", e.toString());
					}
				}
				finally
				{
					fs.close();
				}
			}
		}
		catch(Exception e)
		{
			Log.e("====", e.toString());
		}
	}
	/**
	 * Hands the file path to the SDK unchanged; any exception is only logged.
	 */
	public static void WGSendToWeixinWithPhotoPath(int scene, String mediaTagName, String screenShootFilePath) 
		{
			eWechatScene wScene;
			if (scene == 0)
			{
				wScene = eWechatScene.WechatScene_Session;
			}
			else
			{
				wScene = eWechatScene.WechatScene_Timeline;
			}
	
			try
			{
				WGPlatform.WGSendToWeixinWithPhotoPath(wScene, mediaTagName, screenShootFilePath, "messageExt", "WECHAT_SNS_JUMP_APP");
			}
			catch(Exception e)
			{
				Log.e("====", e.toString());
			}
		}
		
	/**
	 * Reads the whole file into a buffer sized to its length and passes that size, not the read
	 * count; a missing file sends nothing.
	 */
	public static void WGSendToWeixinWithPhotoPlugin(int scene, String mediaTagName, String screenShootFilePath)
	{
		eWechatScene wScene;
		if (scene == 0)
		{
			wScene = eWechatScene.WechatScene_Session;
		}
		else
		{
			wScene = eWechatScene.WechatScene_Timeline;
		}
		
		File f = new File(screenShootFilePath);
    	if (f.exists())
    	{
			int size = (int)f.length();
			byte[] imgData = new byte[size];
			
			try
			{
				FileInputStream fs = new FileInputStream(f);

				try
				{
					fs.read(imgData);
					WGPlatform.WGSendToWeixinWithPhoto(wScene, mediaTagName, imgData, size, "messageExt", "WECHAT_SNS_JUMP_APP");
				}
				catch(Exception e)
				{
					Log.e("====", e.toString());
				}
				finally
				{
					fs.close();
				}
			}
			catch(Exception e)
			{
				Log.e("====", e.toString());
			}
    	}
	}
	
	/**
	 * Packs the three texts in the order ShowAlertDialogImpl reads them and posts them, so the
	 * dialog is built on the Handler thread.
	 */
	public static void ShowAlertDialog_Android(String title, String message, String cancelButtonTitle)
	{
		String[] params = new String[3];
		params[0] = title;
		params[1] = message;
		params[2] = cancelButtonTitle;
		Message msg = mHandler.obtainMessage(HANDLER_SHOW_ALERTDIALOG, params);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Returns the cached value, filling it first when it is null or empty.
	 */
	public static String GetMaxCPUFreq()
	{
		if (mMaxCPUFreq == null || mMaxCPUFreq == "")
		{
			CacheMaxCPUFreq();
		}
		
		return mMaxCPUFreq;
	}
	
	/**
	 * Runs cat on the core-0 maximum-frequency sysfs file and appends 24-byte chunks of the output
	 * to the cached string, then trims it. An IOException resets the cache to empty, so the next
	 * GetMaxCPUFreq call tries again.
	 */
	public static void CacheMaxCPUFreq()
	{
		try
		{
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1)
			{
				mMaxCPUFreq += new String(re);
			}
			in.close();
			mMaxCPUFreq = mMaxCPUFreq.trim();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			mMaxCPUFreq = "";
		}
	}
	
	/**
	 * Counts entries named cpu followed by digits only, so cpu0 and cpu12 count but cpufreq and
	 * cpuidle do not. Any exception, including the NullPointerException when listFiles returns
	 * null, leaves the result at 1.
	 */
	public static int GetNumCores()
	{
		try
		{
			File dir = new File("/sys/devices/system/cpu/");
			// accepts the per-core entries cpu0, cpu1, ...
			class CpuFilter implements FileFilter
			{
				@Override
				public boolean accept(File pathname)
				{
					return Pattern.matches("cpu[0-9]+", pathname.getName());
				}
			}
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;
		}
		catch(Exception e)
		{
			Log.e("====", e.toString());
		}
		return 1;
	}
	
	public static String GetCertMD5()
	{
		return mCertMD5;
	}
	
	public static void SetCertMD5(String certMD5)
	{
		mCertMD5 = certMD5;
	}
	
	/**
	 * Free space in MiB on external storage when it is mounted, otherwise on the data partition,
	 * using the same truncating shift by 20 as GetInternalCanUseSize.
	 */
	public static long GetStorageSize()
	{
		if(HasSDCard())
		{
			File  path  =  Environment.getExternalStorageDirectory();  
			StatFs stat  =  new  StatFs(path.getPath());  
			long blockSize  =  stat.getBlockSize();  
			long availableBlocks  =  stat.getAvailableBlocks();  
			return (availableBlocks * blockSize) >> 20;
		}
		else
		{
			File  path  =  Environment.getDataDirectory();  
			StatFs stat  =  new  StatFs(path.getPath());  
			long blockSize  =  stat.getBlockSize();  
			long availableBlocks  =  stat.getAvailableBlocks();  
			return (availableBlocks * blockSize) >> 20;
		}
	}
	
	/**
	 * 1 checks Weixin; every other value checks QQ.
	 */
	public static boolean WGIsPlatformInstalledPlugin(int platform)
	{
		if (platform == 1)
		{
			return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
		}
		else
		{
			return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_QQ);
		}
	}
	
	public static boolean WGIsPlatformSupportAPIPlugin(int platform)
	{
		if (platform == 1)
		{
			return WGPlatform.WGIsPlatformSupportApi(EPlatform.ePlatform_Weixin);
		}
		else
		{
			return WGPlatform.WGIsPlatformSupportApi(EPlatform.ePlatform_QQ);
		}
	}
	
	public static void WGRefreshWXTokenPlugin()
	{
		mHandler.sendEmptyMessage(HANDLER_REFRESH_WXTOKEN);
	}
	
	/**
	 * Never reset in this class; queued wakeups are only replayed after a separate
	 * WGProcessPendingWakeup call.
	 */
	public static void WGNotifyWGPlatformAwake()
	{
		mWGPlatformAwake = true;
	}
	
	public static void WGProcessPendingWakeup()
	{
		mHandler.sendEmptyMessage(HANDLER_WAKEUP);
	}
	
	/**
	 * Builds an unchecked exception from a Unity error for the crash reporter. Each line of the
	 * trace becomes one frame, with the line as the method name, empty class and file names and
	 * line number -1. For example, "A()\nB()" gives two frames.
	 */
	public static void WGReportException(String cond, String stackTrace)
	{
		UnityException e = new UnityException(cond);
		String[] lines = stackTrace.split("\n");
		StackTraceElement[] traces = new StackTraceElement[lines.length];
		for (int i = 0; i < lines.length; i++)
		{
			traces[i] = new StackTraceElement("", lines[i], "", -1);
		}
		e.setStackTrace(traces);
		CrashReport.postCatchedException(e);
	}
	
	/**
	 * Platform observer registered in InitPlatformSDK; login results are passed on to
	 * SendLoginResultToGame, and share and wakeup results go to Unity.
	 */
	public class WGPlatformCallback implements WGPlatformObserver
	{
		public void Init()
		{
			Log.d("====", "IWGPlatformCallback init");
		}
				
		/**
		 * Holds at most one wakeup received before mWGPlatformAwake; a newer one replaces it.
		 */
		private WakeupRet mPendingWakeupRet = null;
		
		@Override
		public void OnLoginNotify(LoginRet ret)
		{
			Log.d("====", "OnLoginNotify!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			SSGamePluginManager.SendLoginResultToGame(ret);           
		}
		
		 
		/**
		 * Sends the share flag to Unity and, while a web activity handler is set, also to that
		 * handler. The Message comes from mHandler's pool, but sendMessage on mWebViewHandler
		 * makes mWebViewHandler its target.
		 */
		@Override
        public void OnShareNotify(ShareRet ret)
		{
			Log.d("====", "OnShareNotify, flag " + ret.flag);
			String str = String.valueOf(ret.flag);
			UnityPlayer.UnitySendMessage("ssGame", "ShareResponse", str);

			if(mWebViewHandler != null)
			{
				Log.i("====", "send WebView ShareNotify = " + str);
				Message msg = mHandler.obtainMessage();
				msg.what = AliceWebView.HANDLER_ALICEWEBVIEW_SHARENOTIFY;
				msg.obj = str;
				mWebViewHandler.sendMessage(msg);
			}
		}       
               
		/**
		 * A QQ wakeup whose extInfo holds launchfrom=sq_gamecenter has its messageExt replaced
		 * with "SQ_GameCenter". The payload is "flag,platform,wxcode,mediaTag,openid,messageExt",
		 * where "wxcode" is literal text.
		 */
		@Override
		public void OnWakeupNotify(WakeupRet ret)
		{
			Log.d("====", "OnWakeupNotify, flag:" + ret.flag + " openid:" + ret.open_id + " MessageExt:"+ ret.messageExt);
			if (mWGPlatformAwake)
			{
				boolean isSQGameCenter = false;
				if (ret.platform == EPlatform.ePlatform_QQ.ordinal())
				{
					Vector<KVPair> extInfo = ret.extInfo;
					if (extInfo != null && extInfo.size() > 0)
					{	 
						for (int i = 0; i < extInfo.size(); i++)
						{
							KVPair pp = extInfo.elementAt(i);
							if (pp.key.equals("launchfrom") && pp.value.equals("sq_gamecenter"))
							{
								isSQGameCenter = true;
								break;
							}
						}					
					}
				}
				if (isSQGameCenter)
				{
					ret.messageExt = "SQ_GameCenter";
				}

				String str = String.valueOf(ret.flag) + "," + String.valueOf(ret.platform) + ",wxcode," + ret.media_tag_name + "," + ret.open_id + "," + ret.messageExt;
				Log.d("====", "OnWakeupNotify, str:" + str);
				UnityPlayer.UnitySendMessage("ssGame", "WakeupResponse", str);
			}
			else
			{
				Log.d("====", "OnWakeupNotify, save ret:" + ret.flag + " openid:" + ret.open_id);
				mPendingWakeupRet = ret;
			}
		}
		
		@Override
		public void OnRelationNotify(RelationRet relationRet)
		{
			
		}
		
		@Override
		public void OnLocationNotify(RelationRet relationRet)
		{
			
		}
		
		@Override
		public void OnLocationGotNotify(LocationRet locationRet)
		{
			
		}
		
		/**
		 * Replays the stored wakeup only after InitPlatformSDK has run. The replay reaches Unity
		 * only if mWGPlatformAwake is already true, and the stored slot is cleared after the
		 * replay in either case.
		 */
		public void ProcessPendingWakeup()
		{
			if (SSGamePluginManager.GetInstance().PlatformSDKInited() && mPendingWakeupRet != null)
			{
				Log.d("====", "ProcessPendingWakeup, flag:" + mPendingWakeupRet.flag + " openid:" + mPendingWakeupRet.open_id);
				OnWakeupNotify(mPendingWakeupRet);

				mPendingWakeupRet = null;
			}
			else
			{
				Log.d("====", "ProcessPendingWakeup, err: null:"+ (mPendingWakeupRet == null) + " PlatformSDKInited:"+ SSGamePluginManager.GetInstance().PlatformSDKInited() );
			}
		}

		@Override
		public void OnFeedbackNotify(int ret, String info) {
			
		}
		
		@Override
		public String OnCrashExtMessageNotify()
		{
			return "";
		}
		 
		@Override
		public byte[] OnCrashExtDataNotify()
		{
			return "OnCrashExtDataNotify test crash java".getBytes();
		}
		
		@Override
		public void OnAddWXCardNotify(CardRet cardRet)
		{
			if(cardRet.flag == 0)
			{
				Log.d(cardRet.toString(), "OnAddWXCardNotify ");
			}
			else
			{
				Log.d(cardRet.toString(), "OnAddWXCardNotify ");
			}
		}
		
	}

	/**
	 * Group observer registered in InitPlatformSDK. Each success sends its own Unity message,
	 * while most failures send "ShowPopTips" with an empty payload.
	 */
	public class MsdkGroupCallback implements WGGroupObserver {

		@Override
		public void OnCreateWXGroupNotify(GroupRet groupRet) {
			DebugLog("flag:" + groupRet.flag + ";errorCode\ufffd\ufffd" + groupRet.errorCode + ";desc:" + groupRet.desc);
			if (groupRet.flag == 0) {
				UnityPlayer.UnitySendMessage("ssGame", "HandleCreateWXGroupSuccess", "");
			} else {
				handleWXGroupNotifyErrorCode(groupRet);
			}
		}

		@Override
		public void OnJoinWXGroupNotify(GroupRet groupRet) {
			DebugLog("flag:" + groupRet.flag + ";errorCode\ufffd\ufffd" + groupRet.errorCode + ";desc:" + groupRet.desc);
			if (groupRet.flag == 0) {
				UnityPlayer.UnitySendMessage("ssGame", "HandleJoinWXGroupSuccess", "");
			} else {
				handleWXGroupNotifyErrorCode(groupRet);
			}
		}

		@Override
		public void OnJoinQQGroupNotify(GroupRet groupRet) {
		}

		@Override
		public void OnQueryWXGroupStatusNotify(GroupRet groupRet) {
			
		}

		/**
		 * Sends the numeric error code as text to Unity for failed Weixin group operations.
		 */
		public void handleWXGroupNotifyErrorCode(GroupRet groupRet) {
			if (groupRet.flag != 0) {
				UnityPlayer.UnitySendMessage("ssGame", "HandleWXGroupMsg", String.valueOf(groupRet.errorCode));
			}
		}

		/**
		 * Branches on the platform value. A QQ success sends "groupOpenid,groupKey". A QQ failure
		 * maps error codes 2002, 2003 and 2007 to the tags "NotBind", "NotJoin" and
		 * "NotHaveGroup", and any other code shows the pop tip. Other platforms are only logged.
		 */
		@Override
		public void OnQueryGroupInfoNotify(GroupRet groupRet) {
			DebugLog("flag:" + groupRet.flag + ";errorCode\ufffd\ufffd" + groupRet.errorCode + ";desc:" + groupRet.desc);
			if (EPlatform.ePlatform_Weixin.val() == groupRet.platform) {
				if (groupRet.flag == 0) {
					UnityPlayer.UnitySendMessage("ssGame", "HandleWXQueryGroupInfoSuccess", groupRet.getWXGroupInfo().openIdList);
				} else {
					UnityPlayer.UnitySendMessage("ssGame", "HandleWXQueryGroupInfoFail", "");
				}
			} else if (EPlatform.ePlatform_QQ.val() == groupRet.platform) {
				if (groupRet.flag == 0) {
					UnityPlayer.UnitySendMessage("ssGame", "HandleQueryQQGroupInfoSuccess", groupRet.getQQGroupInfo().groupOpenid + "," + groupRet.getQQGroupInfo().groupKey);
				} else {
					if (2002 == groupRet.errorCode) {
						UnityPlayer.UnitySendMessage("ssGame", "HandleQueryQQGroupInfoFail", "NotBind");
					} else if (2003 == groupRet.errorCode) {
						UnityPlayer.UnitySendMessage("ssGame", "HandleQueryQQGroupInfoFail", "NotJoin");
					} else if (2007 == groupRet.errorCode) {
						UnityPlayer.UnitySendMessage("ssGame", "HandleQueryQQGroupInfoFail", "NotHaveGroup");
					} else {
						UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
					}
				}
			} else {
				DebugLog("");
			}
		}

		@Override
		public void OnQueryQQGroupKeyNotify(GroupRet groupRet) {
			DebugLog("flag:" + groupRet.flag + ";errorCode\ufffd\ufffd" + groupRet.errorCode + ";desc:" + groupRet.desc);
			if (groupRet.flag == 0) {
				UnityPlayer.UnitySendMessage("ssGame", "HandleQueryQQGroupKeyNotifySuccess", groupRet.getQQGroupInfo().groupKey);
			} else {
				UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
			}
		}

		/**
		 * Every failure code, listed or not, ends in the same empty "ShowPopTips" message.
		 */
		@Override
		public void OnUnbindGroupNotify(GroupRet groupRet) {
			DebugLog("flag:" + groupRet.flag + ";errorCode\ufffd\ufffd" + groupRet.errorCode + ";desc:" + groupRet.desc);
			if (groupRet.flag == 0) {
				UnityPlayer.UnitySendMessage("ssGame", "HandleUnbindQQGroupSuccess", "");
			} else {
				if (2001 == groupRet.errorCode) {
					UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
				} else if (2003 == groupRet.errorCode) {
					UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
				} else if (2004 == groupRet.errorCode) {
					UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
				} else if (2005 == groupRet.errorCode) {
					UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
				} else {
					UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
				}
			}
		}

		@Override
		public void OnBindGroupNotify(GroupRet groupRet) {
			DebugLog("flag:" + groupRet.flag + ";errorCode\ufffd\ufffd" + groupRet.errorCode + ";desc:" + groupRet.desc);
			if (groupRet.flag == 0) {
				UnityPlayer.UnitySendMessage("ssGame", "HandleBindQQGroupSuccess", "");
			} else {
				UnityPlayer.UnitySendMessage("ssGame", "ShowPopTips", "");
			}
		}

		@Override
		public void OnCreateGroupV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnJoinGroupV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnQueryGroupInfoV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnUnbindGroupV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnGetGroupCodeV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnQueryBindGuildV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnBindExistGroupV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnGetGroupListV2Notify(GroupRet groupRet) {
			
		}

		@Override
		public void OnRemindGuildLeaderV2Notify(GroupRet groupRet) {
			
		}

	}

	public void SetHandleURLScheme(boolean bHandleURLScheme)
	{
		mHandleURLScheme = bHandleURLScheme;		
	}

	/**
	 * If a login is still pending on platform 1 with Weixin installed, and no URL-scheme callback
	 * was marked, an empty AuthResponse is sent, the same payload as a null login result. Both
	 * flags are then cleared, so this fires at most once per pending login.
	 */
	public void onResume()
	{
		Log.d("====", "onResume mAuthing:" + mAuthing + " mHandleURLScheme:" + mHandleURLScheme + " mCurrentLoginPlat:" + mCurrentLoginPlat);
		if (mAuthing && !mHandleURLScheme && mCurrentLoginPlat == 1 && WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin))
		{
			UnityPlayer.UnitySendMessage("ssGame", "AuthResponse", "");
		}
		mAuthing = false;
		mHandleURLScheme = false;
	}
	
	public void onDestroy()
	{
		AndroidPay.Destory();
	}

	/**
	 * Clears the URL-scheme mark so only a mark set after this pause affects the next onResume.
	 */
	public void onPause()
	{
		mHandleURLScheme = false;
	}
	
	/**
	 * The json argument is used as the service code in LaunchQQVipPay, on the Handler thread.
	 */
	public static void OpenQQVip(String json)
	{
		DebugLog("OpenQQVip_serviceCode : " + json);
		Message msg = mHandler.obtainMessage(HANDLER_QQVIP_OPEN, json);
        mHandler.sendMessage(msg);
	}

	/**
	 * Builds a monthly Midas request from the service code and the stored identity. A code that
	 * matches neither branch is logged and no payment starts. The icon is looked up by drawable
	 * name, and getIdentifier returns 0 when no such drawable exists.
	 */
	public void LaunchQQVipPay( Activity activity, Message msg)
	{
		
		String serviceCode = (String) msg.obj;
		APMidasMonthRequest request = new APMidasMonthRequest();
		request.serviceCode = serviceCode;
		
		String strIconDrawableName = "";
		int iStringID;
		int iServiceType;
		if(serviceCode.equals(""))
		{
			iServiceType = 1;
			iStringID = R.string.QQVip;
			strIconDrawableName = "";
		}
		else if(serviceCode.equals(""))
		{
			iServiceType = 1;
			iStringID = R.string.QQSuperVip;
			strIconDrawableName = "qqvipsuper";
		}
		else
		{
			DebugLog("Error serviceCode : " + serviceCode);
			return;
		}
		request.serviceName = activity.getResources().getString(iStringID);
		request.serviceType = iServiceType;
		request.remark = "";
		request.offerId = OFFER_ID;
		request.openId = mOpenID;
		request.openKey = mPayToken;
		request.sessionId = mSessionID;
		request.sessionType = mSessionType;
		request.pf = mPf;
		request.pfKey = "pfKey";
			
		String strPackageName = activity.getBaseContext().getPackageName();
		int resId = activity.getResources().getIdentifier(strIconDrawableName, "drawable", strPackageName);
		
		request.resId = resId;

		request.saveValue = "1"; // 1个月   
		request.autoPay = false;
			
		request.isCanChange = true;
		APMidasPayAPI.launchPay(activity, request, mQQVipMidasPayCallBack);
		DebugLog("LaunchQQVipPay");
	}
	
	/**
	 * Only resultCode 0 reaches Unity; failures send nothing.
	 */
	public class QQVipMidasPayCallBack implements IAPMidasPayCallBack {
		
		@Override
		public void MidasPayCallBack(APMidasResponse response) {
			if (response.resultCode == 0) {
				UnityPlayer.UnitySendMessage("ssGame", "PayQQVipCallBack", "true");
			} else {
				// 购买QQ会员失败
			}
		}

		@Override
		public void MidasPayNeedLogin() {
		}
	}	

	/**
	 * Shared by the plain, MP and fixed-value payments: any result, success or not, sends
	 * RequestGetPayResult, and a login-needed callback sends RefreshToken.
	 */
	public class APMidasPayCallBack implements IAPMidasPayCallBack {
		
		@Override
		public void MidasPayCallBack(APMidasResponse response) {
			UnityPlayer.UnitySendMessage("ssGame", "RequestGetPayResult", "");
		}

		@Override
		public void MidasPayNeedLogin() {
			// refresh token
			UnityPlayer.UnitySendMessage("ssGame", "RefreshToken", "");
		}
	}	

	/**
	 * Only resultCode 0 reaches Unity.
	 */
	public class GoodsMidasPayCallBack implements IAPMidasPayCallBack {
		
		@Override
		public void MidasPayCallBack(APMidasResponse response) {
			if (response.resultCode == 0) {
				UnityPlayer.UnitySendMessage("ssGame", "PayGoodsCallBack", "true");
			}
		}

		@Override
		public void MidasPayNeedLogin() {
		}
	}	

	/**
	 * Same identity fields and zone "1" as APMidasPay, plus the stored amount, the channel mapped
	 * from mPayChannel, the discount values, and isCanChange set to false.
	 */
	public void APMidasMpPay(Activity activity)
	{
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = OFFER_ID;
		request.openId = mOpenID;
		request.openKey = mPayToken;
		// 获取登陆之后的
		request.sessionId = mSessionID;
		request.sessionType = mSessionType;
		request.zoneId = "1";
		request.pf = mPf;
		request.pfKey = "pfKey";
		request.acctType = "common";
		request.resId = R.drawable.ssgame_trophy;
		request.saveValue = mSaveValue;
		request.mpInfo.payChannel = mPayChannel == 0 ? "wechat" : "bank"; //wechat, bank
		request.mpInfo.discountType = mDiscountType;
		request.mpInfo.discountUrl = mDiscountUrl;
		request.isCanChange = false;
		APMidasPayAPI.launchPay(activity, request, mMidasPayCallBack);
	}
	
	/**
	 * Goods payment in token mode: tokenType 1 with the URL stored by LaunchGoodsPay. The logged
	 * offer id is OFFER_ID_GOODS, while the request carries OFFER_ID.
	 */
	public void APMidasGoodsPay(Activity activity)
	{
		APMidasGoodsRequest request = new APMidasGoodsRequest();
		request.offerId = OFFER_ID;
		request.openId = mOpenID;
		request.openKey = mPayToken;
		// 获取登陆之后的
		request.sessionId = mSessionID;
		request.sessionType = mSessionType;
		request.zoneId = "1";
		request.pf = mPf;
		request.pfKey = "pfKey";

		request.acctType = "common";
		request.resId = R.drawable.ssgame_trophy;
		request.saveValue = "";
		request.isCanChange = true;

		// 最新支付的goodtoken模式，需要填如下内容
		request.tokenType = 1;
		request.goodsTokenUrl = mGoodsTokenUrl;
		APMidasPayAPI.launchPay(activity, request, mGoodsMidasPayCallBack);
		DebugLog("KYO APMidasGoodsPay URL: " + mGoodsTokenUrl + " OFFER_ID:" + OFFER_ID_GOODS);
	}	

	
	/**
	 * Game-currency payment with an empty saveValue and isCanChange set to true.
	 */
	public void APMidasPay(Activity activity)
	{
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = OFFER_ID;
		request.openId = mOpenID;
		request.openKey = mPayToken;
		// 获取登陆之后的
		request.sessionId = mSessionID;
		request.sessionType = mSessionType;
		request.zoneId = "1";
		request.pf = mPf;
		request.pfKey = "pfKey";
		
		request.acctType = "common";
		request.resId = R.drawable.ssgame_trophy;
		request.saveValue = "";
		request.isCanChange = true;
		
		APMidasPayAPI.launchPay(activity, request, mMidasPayCallBack);
	}	
	
	/**
	 * Like APMidasPay, but with the amount from LaunchPayWithValue and isCanChange set to false.
	 */
	public void APMidasPayWithValue(Activity activity)
	{
		APMidasGameRequest request = new APMidasGameRequest();
		request.offerId = OFFER_ID;
		request.openId = mOpenID;
		request.openKey = mPayToken;
		// 获取登陆之后的
		request.sessionId = mSessionID;
		request.sessionType = mSessionType;
		request.zoneId = "1";
		request.pf = mPf;
		request.pfKey = "pfKey";
		
		request.acctType = "common";
		request.resId = R.drawable.ssgame_trophy;
		request.saveValue = mSaveValue;
		request.isCanChange = false;
		
		APMidasPayAPI.launchPay(activity, request, mMidasPayCallBack);
	}
	
	/**
	 * A Message carries the boolean as arg1, 1 or 0.
	 */
	public static void YYBSaveUpdate(boolean bYYBUpdate)
	{
		DebugLog("YYBSaveUpdate");
		Message msg = mHandler.obtainMessage();
		msg.what = HANDLER_YYB_UPDATE;
		msg.arg1 = (bYYBUpdate == true?1:0);
		mHandler.sendMessage(msg);
	}

	/**
	 * The observer is registered before the update starts, so progress and state callbacks reach
	 * SaveUpdateCallback.
	 */
	public void AndroidYYBUpdate(boolean bYYBUpdate)
	{
		WGPlatform.WGSetSaveUpdateObserver(mWGSaveUpdateCallback);
		WGPlatform.WGStartSaveUpdate(bYYBUpdate);
		DebugLog("AndroidYYBUpdate");
	}

	public static void CheckNeedUpdate()
	{
		DebugLog("CheckNeedUpdate");
		mHandler.sendEmptyMessage(HANDLER_CHECK_UPDATE);
	}

	/**
	 * Registers the same observer before the check, so OnCheckNeedUpdateInfo reaches Unity.
	 */
	public void CheckUpgrade()
	{
		WGPlatform.WGSetSaveUpdateObserver(mWGSaveUpdateCallback);
		WGPlatform.WGCheckNeedUpdate();
		DebugLog("CheckUpgrade");
	}

	/**
	 * Turns update callbacks into Unity messages: sizes in whole MiB, progress as a whole
	 * percentage, and failure or completion states.
	 */
	public class SaveUpdateCallback extends WGSaveUpdateObserver {

		/**
		 * Get the latest information for Update 获取是否需要更新的提示信息
		 * 
		 * @param iNewApkSize
		 *            APK file size 新APK的大小
		 * @param strNewFeature
		 * @param iPatchSize
		 *            PATCH file size 安全包补丁的大小
		 * @param iStatus
		 * @param strUpdateDownloadUrl
		 *            URL of the latest package
		 * @param iUpdateMethod
		 *            Update method
		 */
		@Override
		public void OnCheckNeedUpdateInfo(long iNewApkSize,
				String strNewFeature, long iPatchSize, int iStatus,
				String strUpdateDownloadUrl, int iUpdateMethod) {
			DebugLog("OnCheckNeedUpdateInfo >> " + "newApkSize:" + iNewApkSize + ";newFeature:"+strNewFeature+";patchSize:"+ iPatchSize+";status:"+iStatus+";updateDownloadUrl:"+strUpdateDownloadUrl+";updateMethod:"+iUpdateMethod);
			// Divides bytes by 1,048,576 and truncates, so 52,428,800 and 3,145,728 bytes send
			// "50,3".
			int NormalSize = (int)(iNewApkSize/1048576.0);
			int SaveSize = (int)(iPatchSize/1048576.0);

			UnityPlayer.UnitySendMessage("ssGame", "SetYYBUpgradeSize", NormalSize + "," + SaveSize);
			DebugLog("OnCheckNeedUpdateInfo >> " + NormalSize + "," + SaveSize);
		}

		/**
		 * Process of file downloading 下载新版本的进度
		 * 
		 * @param receivedSize
		 * @param totalSize
		 */
		@Override
		public void OnDownloadAppProgressChanged(long receivedSize,
				long totalSize) {
			// Whole-percent progress: 3,000,000 of 12,000,000 bytes gives 25. A totalSize of 0
			// makes the double division infinite, which casts to Integer.MAX_VALUE, or NaN when
			// both are 0, which casts to 0.
			UnityPlayer.UnitySendMessage("ssGame", "OnDownLoadProgressChange", String.valueOf((int)(receivedSize*100.0/totalSize) ));
			DebugLog("OnDownloadAppProgressChanged");
			
		}

		/**
		 * Get the NEW APK package state
		 * 
		 * @param iStatus
		 * @param iErrorCode
		 *            Errorcode
		 * @param strErrorMsg
		 *            ErrorMessage
		 */
		@Override
		public void OnDownloadAppStateChanged(int iStatus, int iErrorCode,
				String strErrorMsg) {
			// Status 102 reports a failure and status 100 forces progress to 100; every other
			// status is only logged.
			if(iStatus == 102)
			{
				UnityPlayer.UnitySendMessage("ssGame", "OnDownloadFailed", "");
			}
			else if(iStatus == 100) // finish
			{
				UnityPlayer.UnitySendMessage("ssGame", "OnDownLoadProgressChange", "100");
			}
				DebugLog("OnDownloadAppStateChanged >> " + iStatus + ", errorCode: "
					+ iErrorCode + ", errorMsg: " + strErrorMsg);
			
		}

		@Override
		public void OnDownloadYYBProgressChanged(String url, long receivedSize, long totalSize) {
			int Progress = (int)(receivedSize*100.0/totalSize);
			UnityPlayer.UnitySendMessage("ssGame", "OnDownLoadProgressChange", String.valueOf(Progress));
			DebugLog("OnDownloadYYBProgressChanged = " + Progress);
			
		}

		@Override
		public void OnDownloadYYBStateChanged(String url, int status, int errorCode, String errorMsg) {
			// Only status 5 reports a failure to Unity; every other status is only logged.
			if(status == 5)
			{
				UnityPlayer.UnitySendMessage("ssGame", "OnDownloadFailed", "");
			}
			DebugLog("OnDownloadYYBStateChanged = " + url + "," + status + "," + errorCode + "," + errorMsg);
			
		}
	}

	/**
	 * True only when the SDK check returns 0.
	 */
	public static boolean CheckYYBInstalled()
	{
		int iCheckYYBInstalled = WGPlatform.WGCheckYYBInstalled();
		DebugLog("iCheckYYBInstalled = " + iCheckYYBInstalled);
		return (iCheckYYBInstalled == 0);
	}

	public static void DebugLog(final String strDebugInfo)
	{
		Log.d("====", strDebugInfo);
	}
	
	/**
	 * Group calls are passed straight to the SDK on the calling thread; their results arrive
	 * through MsdkGroupCallback.
	 */
	public static void CreateWXGroup(String cunionid, String cchatRoomName, String cchatRoomNickName)
	{
		WGPlatform.WGCreateWXGroup(cunionid, cchatRoomName, cchatRoomNickName);
	}
	
	public static void JoinWXGroup(String cchatRoomName, String cchatRoomNickName)
	{
		WGPlatform.WGJoinWXGroup(cchatRoomName, cchatRoomNickName);
	}
	
	public static void QueryWXGroupInfo(String cunionid, String copenidList)
	{
		WGPlatform.WGQueryWXGroupInfo(cunionid, copenidList);
	}
	
	public static void SendToWXGroup(
			int csubType,
			String cunionid,
			String ctitle ,
			String cdescription ,
			String cmessageExt ,
			String cmediaTagName ,
			String cimgUrl,
			String cmsdkExtInfo)
	{
		// The message type is fixed at 1; the caller chooses only the subtype.
		int cmsgType = 1;
		WGPlatform.WGSendToWXGroup(cmsgType, csubType, cunionid, ctitle, cdescription, cmessageExt, cmediaTagName, cimgUrl, cmsdkExtInfo);
	}
	
	public static void BindQQGroup(String cUnionid, String cUnion_name, String cZoneid, String cSignature)
	{
		WGPlatform.WGBindQQGroup(cUnionid, cUnion_name, cZoneid, cSignature);
	}
	
	public static void QueryQQGroupInfo(String cUnionid, String cZoneid)
	{
		WGPlatform.WGQueryQQGroupInfo(cUnionid, cZoneid);
	}
	
	public static void QueryQQGroupKey(String cGroupOpenid)
	{
		WGPlatform.WGQueryQQGroupKey(cGroupOpenid);
	}
	
	public static void JoinQQGroup(String cQqGroupKey)
	{
		WGPlatform.WGJoinQQGroup(cQqGroupKey);
	}
	
	public static void UnbindQQGroup(String cGroupOpenid, String cUnionid)
	{
		WGPlatform.WGUnbindQQGroup(cGroupOpenid, cUnionid);
	}

	/**
	 * Unchecked exception that carries a Unity error message to the crash reporter in
	 * WGReportException.
	 */
	static class UnityException extends RuntimeException
	{
		public UnityException()
		{

		}
		
		public UnityException(String detailMessage)
		{
			super(detailMessage);
		}
	}
}

/*
 * Shows a web page full-screen in a WebViewEx and gives the page a JavaScript object,
 * "aliceJsObj", through which it can turn the screen, close the view and ask for a link or photo
 * share. A share request stores its inputs in the currShare* fields and uses a non-empty
 * currShareUrl as a busy marker. It then fetches the share image into the cache directory through
 * ImageUrlCacheTask, unless a cached copy exists. Next it calls the QQ or Weixin plugin on the UI
 * thread, according to the login platform. Share results come back through a Handler installed on
 * SSGamePluginManager and are passed to the page's shareResponse JS function.
 */
package com.tencent.game.SSGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AliceWebView extends Activity implements View.OnClickListener {

    /**
     * Points at this activity once onCreate runs; the inner clients, the JS object and the
     * download task reach the activity through it.
     */
    private AliceWebView aliceWebInstance = null;
	private WebViewEx aliceWebView;
	private static final String LOGTAG = "AliceWebView";
	
	private ProgressBar progressBar;
	
	private boolean currShareUrlToFriend;	// 是分享图片还是分享链接
	private int currShareSceneType; 		// 0会话，1朋友圈
	private String currShareTitle;
	private String currShareDesc;
	/**
	 * Doubles as the busy marker: non-empty while a share is pending. It is reset to "" when the
	 * share is dispatched or the download fails. For photo shares it holds the image URL.
	 */
	private String currShareUrl;
	private String currShareImageUrl;

	// 当前登录平台，1: weixin, 2:QQ
	private int currPlatform;

	/**
	 * Value of Message.what that the handler in onCreate turns into a shareResponse call on the
	 * page.
	 */
	public final static int HANDLER_ALICEWEBVIEW_SHARENOTIFY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the JS object, the clients or the handler can use it.
		aliceWebInstance = this;
		// 取消遮挡Unity上边键的半透明黑条
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		setContentView(R.layout.activity_alice_web_view);
		// 取消标题栏 取消带来的状态栏
		WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		// 用于解决全屏英语键盘挡住输入框问题
		AndroidBug5497Workaround.assistActivity(AliceWebView.this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Matches the 0–100 range that onProgressChanged reports, so the bar fills exactly at 100.
		progressBar.setMax(100);
		
		Button closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);

		aliceWebView = (WebViewEx) findViewById(R.id.aliceWebView);
		aliceWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 启用JavaScript
		aliceWebView.getSettings().setJavaScriptEnabled(true);
		// 不使用缓存
		aliceWebView.getSettings().setCacheMode(aliceWebView.getSettings().LOAD_NO_CACHE);
		// 不自动打开窗口
		aliceWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		// 注入本地JS供web使用
		aliceWebView.addJavascriptInterfaceEx(AliceJsObject(), "aliceJsObj");
		
		// On a load error the user gets a dialog. Confirming it stops loading, finishes the
		// activity and tells the plugin manager the view closed.
		aliceWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(AliceWebView.this);
						// 构建对话框
						builder.setMessage("网页加载失败,请检查网络后重试！");
						builder.setTitle("天天飞车");
						builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface finalDialog, int i) {
								aliceWebView.stopLoading();
								finish();
								SSGamePluginManager.GetInstance().CloseAliceWebView();
								finalDialog.dismiss();
							}
						});
						builder.create().show();
					}
				});

			}
		});

		aliceWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Once hidden at 100 the bar is never shown again, so later navigations show no
				// progress.
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// 若在前端JS 使用了alert，则会调用本接口，将其message 直接pop up 到画面上
				Log.i(LOGTAG, "onJsAlert url="+url+";message="+message);
    			// Skips the Toast while the activity is finishing, since it would show after the
    			// view is gone.
    			if(aliceWebInstance.isFinishing())
    			{
    				Log.i(LOGTAG, "aliceWebInstance is Finishing");
    			}
    			else
    			{
    				Toast.makeText(aliceWebInstance, message, Toast.LENGTH_LONG).show();
    			}
				// Confirming lets the page's alert() call return; returning true stops the WebView
				// from showing its own dialog.
				result.confirm();
				return true;
			}
		});

		// Fallbacks used when the intent lacks the extras or reading them throws.
		String webUrl = "about:blank";
		// 屏幕方向
		int windowsOrientation = 1;
		Intent intent = getIntent();
		try {
			webUrl = intent.getStringExtra("webUrl");
		} catch (Exception ex) {
		}
		// getStringExtra returns null when the extra is absent, so an empty page is loaded
		// instead.
		if (webUrl == null) {
			webUrl = "about:blank";
		}
		try {
			// A missing extra yields 0, which overwrites the initial 1. That 1 survives only if
			// reading throws.
			windowsOrientation = intent.getIntExtra("orientation", 0);
		}
		catch (Exception ex) {
		}
		
		aliceWebInstance.setRequestedOrientation(windowsOrientation);
		// 加载前端UI页面
		if (!webUrl.startsWith("file:")) {
			aliceWebView.loadUrl(webUrl);
		} else {
			Log.i(LOGTAG, "url start with file: , not allowed");
		}
		
		currShareUrl = "";

		// Replaces any earlier handler on the manager. It is built in onCreate, so it runs on the
		// UI thread's looper.
		SSGamePluginManager.GetInstance().mWebViewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what)
				{
				    case HANDLER_ALICEWEBVIEW_SHARENOTIFY:
				    {
				    	// A message arriving after the view field is cleared is ignored.
				    	if(aliceWebView!=null)
				    	{
				    		// 转义后放入JS字符串参数中
				    		String shareResult = String.valueOf(msg.obj)
				    				.replace("\\", "\\\\").replace("'", "\\'")
				    				.replace("\n", "\\n").replace("\r", "\\r");
				    		// Backslashes are escaped first so the ones added for quotes and
				    		// newlines are not doubled. For example, it's becomes it\'s inside the
				    		// single-quoted JS argument.
				    		String jsData = "javascript:shareResponse('" + shareResult + "')";
				    		Log.i(LOGTAG, "Web view Call shareResponse JS = ");
				    	    aliceWebView.loadUrl(jsData);	
				    	}
				    }
					break;
				}
			}
		};
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// Same close sequence as the JS closeWebView and the error dialog.
		case R.id.closeButton:
			aliceWebView.stopLoading();
			finish();
			SSGamePluginManager.GetInstance().CloseAliceWebView();			
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The manager is told first; super then does the default back handling, which finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// 手机返回时彻底退出
			SSGamePluginManager.GetInstance().CloseAliceWebView();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public String getImageCacheFileName(String imageUrl, String sharePrefix)
	{
		String tmpImageUrl = "";

		String[] imageUrlSplited = imageUrl.split("/");
		String imageFileName = "";
		if(imageUrlSplited.length>0)
		{
			imageFileName = imageUrlSplited[imageUrlSplited.length-1];
			tmpImageUrl = SSGamePluginManager.GetCacheDir() + "/webcache/" + sharePrefix + "_" + imageFileName;
		}
		return tmpImageUrl;
	}

	// 得到当前登录平台
	public int getCurrentLoginPlatform() {
		int loginRetType = SSGamePluginManager.GetWGLoginRecord();
		return loginRetType;
	}

	/**
	 * A cached file is shared at once on the caller's thread; otherwise the download runs in the
	 * background and onPostExecute continues the share.
	 */
	public void loadShareImageFromUrl(String imageUrl)
	{
		Log.i(LOGTAG, "start loadShareImage");

		String shareImageUrl = getImageCacheFileName(imageUrl, "");
		File shareImage = new File(shareImageUrl);
		if(shareImage.exists()==false)	// 如果已经下载过了就不再下载
		{
			Log.i(LOGTAG, "start background load web image");
			// 图像需要用异步进行加载
			ImageUrlCacheTask imageUrlCacheTask = new ImageUrlCacheTask(aliceWebInstance);
			imageUrlCacheTask.execute(imageUrl);
		}
		else
		{
			processShareToPlatformRequest(shareImageUrl);
		}
	}
	
	/**
	 * 按当前登录平台发送分享请求
	 */
	public void processShareToPlatformRequest(final String shareImageUrl)
	{
		// The fields are copied before the busy marker is cleared, so the Runnable sends this
		// request even if a new one starts and overwrites the fields.
		final String _currShareUrl = currShareUrl;
		final int _currShareSceneType = currShareSceneType;
		final boolean _currShareUrlToFriend = currShareUrlToFriend;
		final String _currShareTitle = currShareTitle;
		final String _currShareDesc = currShareDesc;
		final String _currShareImageUrl = currShareImageUrl;
		final String _shareImageFileName = shareImageUrl;
		final int _currPlatform = currPlatform;

		currShareUrl = "";
		runOnUiThread(new Runnable(){
			public void run() 
			{
				// true means a link share from shareToPlatformWithUrl; false means a photo share.
				if (_currShareUrlToFriend)
				{
					if (_currPlatform == 2) //QQ 平台
					{
						// QQ takes the inverted scene number: scene 0 becomes 2 and scene 1
						// becomes 1. Weixin gets the scene value as is.
						SSGamePluginManager.WGSendToQQPlugin(2 - _currShareSceneType, _currShareTitle, _currShareDesc, _currShareUrl, _shareImageFileName);
					} else if (_currPlatform == 1) //weixin 平台
					{
						SSGamePluginManager.WGSendToWeixinPluginExternal(_currShareSceneType, _currShareTitle, _currShareDesc,
								_currShareUrl, "MSG_SHARE_FRIEND_CROWN", _shareImageFileName);  //"MSG_SHARE_FRIEND_CROWN"为监听消息
					}
				}
				else
				{
					if (_currPlatform == 2) //QQ 平台
					{
						SSGamePluginManager.WGSendToQQWithPhotoPlugin(2 - _currShareSceneType, _shareImageFileName);
					} else if (_currPlatform == 1) //weixin 平台
					{
						SSGamePluginManager.WGSendToWeixinWithPhotoPlugin(_currShareSceneType, "MSG_SHARE_FRIEND_CROWN",  _shareImageFileName);  //"MSG_SHARE_FRIEND_CROWN"为监听消息
					}
				}
			}
		});
	}
    	
	// 分享链接到当前登录平台
	public void shareToPlatformWithUrl(int sceneType, String title, String desc, String canvasId, String imageUrl) {

		// 如果已经有分享消息进行时,新的分享消息请求就被弃之不顾
		if(currShareUrl == "") {
			// The link to share, passed in as canvasId, is kept in currShareUrl; this also marks
			// the share busy.
			currShareUrlToFriend = true;
			currShareSceneType = sceneType;
			currShareTitle = title;
			currShareDesc = desc;
			currShareUrl = canvasId;
			currShareImageUrl = imageUrl;

			// 保存当前登录平台
			currPlatform = getCurrentLoginPlatform();
			// Platform is read when the request is made, not when the image finishes downloading.
			loadShareImageFromUrl(currShareImageUrl);
		}
	}

	// 分享皇冠信息,根据不同的登录方式分享不同的平台,sceneType = 0聊天界面，sceneType = 1朋友圈
	public void shareToPlatformWithPhoto(int sceneType, String imageUrl) {
		
		// 如果已经有分享消息进行时,新的分享消息请求就被弃之不顾
		if(currShareUrl == "")	// 如果已经尚未分享结束，新的分享就怼回去
		{
			currShareUrlToFriend = false;
			currShareSceneType = sceneType;
			currShareTitle = "";
			currShareDesc = "";
			// There is no link for a photo share; the image URL fills currShareUrl only to mark
			// the share busy.
			currShareUrl = imageUrl;
			currShareImageUrl = imageUrl;

			// 保存当前登录平台
			currPlatform = getCurrentLoginPlatform();
			loadShareImageFromUrl(currShareImageUrl);
		}
	}

	// 设定本地JS接口给web使用（重要不删除）
	 private Object AliceJsObject() {
		 // Methods marked @JavascriptInterface are callable from the page as aliceJsObj.name(...).
		 // The share methods pass scene 0 for a chat or 1 for the friend feed.
		 Object injectObj = new Object() {
			// JS调用改变屏幕方向
			@JavascriptInterface
			public void setWebViewOrientation(int windowsOrientation) {
				Log.i(LOGTAG, "setWebViewOrientation = "+windowsOrientation);
				aliceWebInstance.setRequestedOrientation(windowsOrientation);
			}

			@JavascriptInterface
			public void closeWebView() {
				Log.i(LOGTAG, "closeWebView");
				aliceWebView.stopLoading();
				finish();
				SSGamePluginManager.GetInstance().CloseAliceWebView();
				// Zero animation IDs close the activity without a transition.
				overridePendingTransition(0, 0);
			}

			// 分享给自己的好友，传递分享链接到前端，实现客头传值
			@JavascriptInterface
			public void shareToFriendWithUrl(String title, String desc, String shareUrl, String imageUrl) {
				Log.i(LOGTAG, "shareToFriendWithUrl: shareUrl = "+shareUrl+", imageUrl = "+imageUrl);
				aliceWebInstance.shareToPlatformWithUrl(0, title, desc, shareUrl, imageUrl);
			}

			// 分享给自己的好友，传递分享图片到前端，实现客头传值
			@JavascriptInterface
			public void shareToFriendWithPhoto(String imageUrl) {

				Log.i(LOGTAG, "shareToFriendWithPhoto: imageUrl = "+imageUrl);
				aliceWebInstance.shareToPlatformWithPhoto(0, imageUrl);
			}

			// 分享到朋友圈，传递分享链接到前端，实现客头传值
			@JavascriptInterface
			public void shareToFriendShipWithUrl(String title, String desc, String shareUrl, String imageUrl) {
				Log.i(LOGTAG, "shareToFriendShipWithUrl: shareUrl = "+shareUrl+", imageUrl = "+imageUrl);
				aliceWebInstance.shareToPlatformWithUrl(1, title, desc, shareUrl, imageUrl);
			}

			// 分享到朋友圈，传递分享图片到前端，实现客头传值
			@JavascriptInterface
			public void shareToFriendShipWithPhoto(String imageUrl) {
				Log.i(LOGTAG, "shareToFriendShipWithPhoto: imageUrl = "+imageUrl);
				aliceWebInstance.shareToPlatformWithPhoto(1, imageUrl);
			}
		};
		return injectObj;
	}

	 /**
	  * Downloads a share image into the cache file named by getImageCacheFileName. It returns that
	  * path on success and null otherwise, and onPostExecute hands the result back to the
	  * activity.
	  */
	 class ImageUrlCacheTask extends AsyncTask<String, Integer, String> {

		private String imageDownloadUrl = null;
		private String imageCacheFileName = null;
 
		 /**
		  * The context argument is not stored or used.
		  */
		 public ImageUrlCacheTask(Context c) {
		 }
 
		 @Override
		 protected String doInBackground(String... urls) {
			 // Only the first URL passed to execute is used.
			 imageDownloadUrl = urls[0];
			 imageCacheFileName = aliceWebInstance.getImageCacheFileName(imageDownloadUrl, "");
			 InputStream is = null;
			 FileOutputStream fos = null;
			 HttpURLConnection conn = null;
			 try {
				 Log.i(LOGTAG, "ImageUrlCacheTask: doInBackground imageUrl = "+imageCacheFileName);
				 String shareImageDir = SSGamePluginManager.GetCacheDir() + "/webcache/";
				 URL myFileUrl = new URL(imageDownloadUrl);
				 conn = (HttpURLConnection) myFileUrl.openConnection();
				 // Waits up to 10000 ms for the connection.
				 conn.setConnectTimeout(10000);
				 conn.setRequestMethod("GET");
				 // Any status other than 200 leaves the stream null, so the method falls through
				 // and returns null.
				 if(conn.getResponseCode() == 200) {
					 is = conn.getInputStream();
				 }
				 if(is!=null){
					 File shareImageDirFile = new File(shareImageDir);
					 if(!shareImageDirFile.exists()) {
						 // mkdir creates only the last directory, so the cache directory itself
						 // must already exist.
						 shareImageDirFile.mkdir();
					 }
					 File myCaptureFile = new File(imageCacheFileName);
					 fos = new FileOutputStream(myCaptureFile);
					 byte[] buf = new byte[1024];
					 int len = -1;
					 // read returns -1 at end of stream; the loop also stops on a 0-byte read.
					 while((len = is.read(buf)) > 0){
						 fos.write(buf, 0, len);
					 }
					 fos.flush();
					 fos.close();
					 //进行HttpURLConnection的断开连接操作；
					 is.close();
					 conn.disconnect();
					 return imageCacheFileName;
				 }
			 } catch (Exception e) {
				 // a failed download leaves no partial image to be shared later
				 try { if(fos != null) fos.close(); if(is != null) is.close(); } catch (Exception e2) {}
				 new File(imageCacheFileName).delete();
			 }
 
			 // Reached on a non-200 response or after an exception.
			 if(conn != null) conn.disconnect();
			 return null;
		 }
 
		 @Override
		 protected void onCancelled() {
			 super.onCancelled();
		 }
 
		 @Override
		 protected void onPostExecute(String result) {
			 Log.i(LOGTAG, "ImageUrlCacheTask: onPostExecute imageUrl = "+result);
			 // On failure the busy marker is cleared so the page can request a new share.
			 if(result != null)
				 aliceWebInstance.processShareToPlatformRequest(result);
			 else
				 currShareUrl = "";
		 }
	 }
    
 }

package com.tencent.game.SSGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.Hashtable;
import java.util.List;

public class HelperWebActivity extends Activity {

	/**
	 * Both views come from the helper_web_view layout in onCreate, and the anonymous clients below
	 * read them through HelperWebActivity.this.
	 */
	private WebViewEx webView; 
	private ProgressBar progressBar;
	private static final String LOGTAG = "AliceWebView";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);  
        setContentView(R.layout.helper_web_view);
 
       // Adding FLAG_FULLSCREEN to the attributes changes only a copy's flags, so setAttributes
       // must be called for the window to apply it.
       WindowManager.LayoutParams WMparams = getWindow().getAttributes();  
       WMparams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
       getWindow().setAttributes(WMparams);  
       
        //导入布局
        this.progressBar = (ProgressBar)findViewById(R.id.progressBar);    
        // The chrome client reports progress from 0 to 100, so a max of 100 lets the value be
        // passed through unscaled.
        this.progressBar.setMax(100);     
        this.webView = (WebViewEx)findViewById(R.id.aliceWebView);    
        // removeJavascriptInterface exists only from API 11, so the guard avoids calling it on
        // older devices; it removes any objects the page could reach under these three names.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){  
            webView.removeJavascriptInterface("searchBoxJavaBridge_");  
            webView.removeJavascriptInterface("accessibility");  
            webView.removeJavascriptInterface("accessibilityTraversal");  
        } 
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); 
        webView.stopLoading();
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){      
        	@Override  
        	public void onLoadResource(final WebView view, final String url)
        	{
        		
        			if(url != null && url.toLowerCase().startsWith("native://"))
        			{
        				view.stopLoading();
        				Context context = view.getContext();
        				Log.d(LOGTAG,"HelperWebActivity::WebViewClient::onLoadResource() url: " + url);
        				String propertys = url.substring("native://".length());
        				String subArray[] = propertys.split("&");
        				Hashtable<String,String> tempDic = new Hashtable<String,String>();
        				for(int i = 0; i<subArray.length; ++i)
        				{
        					String dicArray[] = subArray[i].split("=");
        					if(dicArray.length>1){
        						tempDic.put(dicArray[0], dicArray[1]);
        					}
        				}
        				// Order names are matched case-insensitively; an Order that matches no
        				// branch ends the request after stopLoading, with no reply to the page.
        				String order = tempDic.get("Order");
        				if(order.compareToIgnoreCase("canOpen") == 0){
        					String scheme = tempDic.get("Scheme");
        					// The Scheme value is compared against installed package names, and
        					// the 1 or 0 result is assigned directly, e.g. "r = 1".
        					int canOpen = IsAppInstalled(context,scheme);
        					Log.d(LOGTAG,"~~~~~~~ canOpen: " + canOpen);
        					String varName = tempDic.get("VarName");
        					String script = varName + " = " + canOpen;
        					view.loadUrl("javascript:" + script);
        				}else if(order.compareToIgnoreCase("Open") == 0){
        					
        					String scheme = tempDic.get("Scheme");
        					try {
        						String schemeUrl = scheme + "://";
        						Intent intent = new Intent(Intent.ACTION_VIEW);  
        						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
        						Uri content_url = Uri.parse(schemeUrl);   
        						intent.setData(content_url);  
        						startActivity(intent); 
        					} catch (Exception e) {
        						Log.d(LOGTAG,"~~~~~~~ Open: " + scheme + ", exception = " + e.toString());
        					}
        				}else if(order.compareToIgnoreCase("Close") == 0){
        					// Stops the page, finishes this activity, and then tells the plugin
        					// manager the view is closed.
        					view.stopLoading();
        					HelperWebActivity.this.finish();
        					SSGamePluginManager.GetInstance().CloseAliceWebView();
        					Log.d(LOGTAG,"~~~~~~~ Close");
        				}else if(order.compareToIgnoreCase("IsWifi") == 0){
        					ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        					NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        					// isWifi is 1 only when there is an active network and its type is
        					// TYPE_WIFI; no network at all gives 0.
        					int isWifi = 0;
        					if(netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI){
        						isWifi = 1;
        					}
        					Log.d(LOGTAG,"~~~~~~~ isWifi = " + isWifi);
        					String varName = tempDic.get("VarName");
        					String script = varName + " = " + isWifi;
        					// The assignment is passed as the argument, so "wifiCallback(w = 1)"
        					// both sets w and hands 1 to the callback.
        					view.loadUrl("javascript:wifiCallback("+ script +")");
        				}else if(order.compareToIgnoreCase("ConnectionType") == 0){
        					ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        					NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        					// The reported value can only be "Wifi" or "Unknown": the telephony
        					// switches below leave connectionType unchanged.
        					String connectionType = "Unknown";
        					if(netInfo != null){
        						if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
        							connectionType = "Wifi";
        						}else{
        							TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        							if(mTelephonyManager != null){
        								int type = mTelephonyManager.getNetworkType();
        								switch(type){
        								case TelephonyManager.NETWORK_TYPE_1xRTT:
        									break;
        								case TelephonyManager.NETWORK_TYPE_CDMA:
        									break;
        								case TelephonyManager.NETWORK_TYPE_EHRPD:
        									break;
        								case TelephonyManager.NETWORK_TYPE_EDGE:
        									break;
        								case TelephonyManager.NETWORK_TYPE_EVDO_0:
        									break;
        								case TelephonyManager.NETWORK_TYPE_EVDO_A:
        									break;
        								case TelephonyManager.NETWORK_TYPE_EVDO_B:
        									break;
        								case TelephonyManager.NETWORK_TYPE_GPRS:
        									break;
        								case TelephonyManager.NETWORK_TYPE_HSDPA:
        									break;
        								case TelephonyManager.NETWORK_TYPE_HSPA:
        									break;
        								case TelephonyManager.NETWORK_TYPE_HSPAP:
        									break;
        								case TelephonyManager.NETWORK_TYPE_HSUPA:
        									break;
        								case TelephonyManager.NETWORK_TYPE_LTE:
        									break;
        								case TelephonyManager.NETWORK_TYPE_UMTS:
        									break;
        								case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        									break;
        								}
        							}
        						}
        					}else{
        						TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        						if(mTelephonyManager != null){
        							int type = mTelephonyManager.getNetworkType();
        							switch(type){
        							case TelephonyManager.NETWORK_TYPE_1xRTT:
        								break;
        							case TelephonyManager.NETWORK_TYPE_CDMA:
        								break;
        							case TelephonyManager.NETWORK_TYPE_EHRPD:
        								break;
        							case TelephonyManager.NETWORK_TYPE_EDGE:
        								break;	
        							case TelephonyManager.NETWORK_TYPE_EVDO_0:
        								break;
        							case TelephonyManager.NETWORK_TYPE_EVDO_A:
        								break;
        							case TelephonyManager.NETWORK_TYPE_EVDO_B:
        								break;
        							case TelephonyManager.NETWORK_TYPE_GPRS:
        								break;
        							case TelephonyManager.NETWORK_TYPE_HSDPA:
        								break;
        							case TelephonyManager.NETWORK_TYPE_HSPA:
        								break;
        							case TelephonyManager.NETWORK_TYPE_HSPAP:
        								break;
        							case TelephonyManager.NETWORK_TYPE_HSUPA:
        								break;
        							case TelephonyManager.NETWORK_TYPE_LTE:
        								break;
        							case TelephonyManager.NETWORK_TYPE_UMTS:
        								break;
        							case TelephonyManager.NETWORK_TYPE_UNKNOWN:	
        								break;
        							}
        						}
        					}
        					Log.d(LOGTAG,"~~~~~~~ ConnectionType = " + connectionType);
        					String varName = tempDic.get("VarName");
        					// The type is wrapped in quotes so the page receives a string, e.g. "c
        					// = 'Wifi'".
        					String script = varName + " = '" + connectionType + "'";
        					view.loadUrl("javascript:" + script);
        				}else if(order.compareToIgnoreCase("LoginInfo") == 0 && IsOpenedHost(view.getUrl())){
        					String param = "";
        					LoginRet ret = new LoginRet();
        			        String acctype="";
        			        String appid = "YOUR_QQ_APP_ID";
        			        int platid = 1;
        			        // WGGetLoginRecord fills ret and returns the platform, which is
        			        // compared with EPlatform ordinals; for any other platform acctype
        			        // stays empty and appid keeps its first value.
        			        int area = WGPlatform.WGGetLoginRecord( ret );
        			        String access_token = "";
        			        String openID = ret.open_id;
        			        if( area == EPlatform.ePlatform_QQ.ordinal() ) {
        			        	acctype = "qq";
        			        	appid = "YOUR_QQ_APP_ID";
        			        } else if( area == EPlatform.ePlatform_Weixin.ordinal() ) {
        			        	acctype = "wx";
        			        	appid = "YOUR_WX_APP_ID";
        			        }
        			        	
        			        // Token type 1 is used for the ePlatform_QQ area and type 3 for
        			        // ePlatform_Weixin; the first match wins, and access_token stays empty
        			        // if none matches.
        			        for( int i = 0; i < ret.token.size(); ++i ) {
        			            TokenRet tr = ret.token.elementAt(i);
        			            if( ( area == EPlatform.ePlatform_QQ.ordinal() && tr.type == 1 )
        			                || ( area == EPlatform.ePlatform_Weixin.ordinal() && tr.type == 3 ) ) {
        			            	access_token = tr.value;
        			            	break;
        			             }
        			        }
        					// Builds a JavaScript object literal with every value quoted as a
        					// string, e.g.
        					// {appid:'…',acctype:'wx',area:'…',openid:'…',access_token:'…',platid:'1',areaid:'0',roleid:'0'};
        					// platid is always '1', and areaid and roleid are always '0'.
        					param = param + "appid:'" + appid + "'";
        					param = param + ",acctype:'" + acctype + "'";
        					param = param + ",area:'"+area+"'";
        					param = param + ",openid:'" + openID + "'";
        					param = param + ",access_token:'" + access_token + "'";
        					param = param + ",platid:'" + platid + "'";
        					param = param + ",areaid:'" + 0 + "'";
        					param = param + ",roleid:'" + 0 + "'";
        					String varName = tempDic.get("VarName");
        					param = "{" + param + "}";
        					String script = varName + " = " + param;
        					// the script carries the access token, so only the target variable is logged
        					Log.d(LOGTAG,"~~~~~~~ LoginInfo: " + varName);
        					view.loadUrl("javascript:loginCallback("+ script +")");
        				}
        			}else{
        				// Every other resource URL is left to the default WebViewClient handling.
        				super.onLoadResource(view, url);
        			}
        	}
        	// login info goes only to pages on the host that the activity was opened with
        	private boolean IsOpenedHost(String pageUrl)
        	{
        		// String.valueOf turns a null URL into "null", which parses to a null host, so a
        		// missing page URL or a host-less page yields false; a missing extra also yields
        		// false because equalsIgnoreCase(null) is false.
        		String host = Uri.parse(String.valueOf(pageUrl)).getHost();
        		return host != null && host.equalsIgnoreCase(Uri.parse(String.valueOf(getIntent().getStringExtra("webUrl"))).getHost());
        	}
        	private int IsAppInstalled(Context context, String appPackageName)
        	{
        		// Scans every installed package with a case-insensitive name comparison and
        		// returns 1 on the first match, so an empty or null list gives 0.
        		PackageManager pm=context.getPackageManager();
        		List<PackageInfo> pInfo = pm.getInstalledPackages(0);
        		if(pInfo != null)
        		{
        			for(int i=0;i<pInfo.size();i++)
        			{
        				
        				String pn = pInfo.get(i).packageName;
        				if(pn.compareToIgnoreCase(appPackageName)==0)
        					return 1;
        			}
        		}
        		return 0;
        	}
        	@Override  
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		Log.d(LOGTAG,"~~~~~~~ onReceivedError, errorCode = " + errorCode + ", desc = " + description + ", failingUrl = " + failingUrl);
        		super.onReceivedError(view, errorCode, description, failingUrl);
        		// The dialog is posted to the UI thread; its button dismisses it and notifies the
        		// plugin manager, but this activity is not finished here.
        		HelperWebActivity.this.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						AlertDialog.Builder stateDialog = new AlertDialog.Builder(HelperWebActivity.this);
						stateDialog.setMessage("\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0523\ufffd");
						stateDialog.setTitle("\ufffd\ufffd\ufffd\ufffd\u0273\ufffd");
						stateDialog.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SSGamePluginManager.GetInstance().CloseAliceWebView();
								Log.d(LOGTAG,"~~~~~~~ onReceivedError::AlertDialog::OnClickListener()");
							}
						});
						stateDialog.create().show();
					}
	        		
	        	});
        	}
        });
        webView.setWebChromeClient(new WebChromeClient() { 
        	@Override
        	public void onProgressChanged(WebView view, int progress)   
        	{ 
        		// The bar is hidden at 100 and nothing in this class makes it visible again, so
        		// later page loads show no progress.
        		HelperWebActivity.this.progressBar.setProgress(progress);  
            if(progress==100){  
            	HelperWebActivity.this.progressBar.setVisibility(View.GONE);  
            }  
              super.onProgressChanged(view, progress);   
        	}
        });
        
        
        // Downloads are not stored by the WebView; the URL is passed to whichever app handles
        // ACTION_VIEW, and a failure, such as no handler, is silently ignored.
        webView.setDownloadListener(new DownloadListener() {    
            public void onDownloadStart(String url, String userAgent,    
                    String contentDisposition, String mimetype,    
                    long contentLength) { 
            	Log.d(LOGTAG,"### HelperWebActivity::WebViewClient::setDownloadListener() url: " + url);
                try{
                Uri uri = Uri.parse(url);    
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);    
                startActivity(intent); 
                }catch(Exception e){};
            }    
        });    
        // The URL falls back to "about:blank" when the extra is missing or reading it throws.
        Intent i = getIntent();
        String url = "about:blank";
        try {
        	url = i.getStringExtra("webUrl");
        } catch (Exception e){}
        if(url == null)
        	url = "about:blank";
        Log.d(LOGTAG,"url = " + url);
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {
        	// The PORTRAIT default is overwritten here; when the extra is absent, getIntExtra
        	// returns 0, which is SCREEN_ORIENTATION_LANDSCAPE.
        	orientation = i.getIntExtra("orientation", 0);
        } catch (Exception e){}
        setRequestedOrientation(orientation);
        // URLs starting with "file:" are refused, so the WebView stays empty and only a log line
        // records it.
        if(!url.startsWith("file:"))
        	webView.loadUrl(url);
        else
        	Log.d(LOGTAG,"url start with file: , not allowed");
    }
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The manager is notified before super.onKeyDown, whose default handling for Back finishes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
        	SSGamePluginManager.GetInstance().CloseAliceWebView();
        }
        return super.onKeyDown(keyCode, event);
    }
}

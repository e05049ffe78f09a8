package com.tencent.game.SSGame;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that the layouts inflate; addJavascriptInterfaceEx gives the page's JavaScript an
 * object under a name.
 */
public class WebViewEx extends WebView{
	public WebViewEx(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void addJavascriptInterfaceEx(Object obj, String interfaceName){
		addJavascriptInterface(obj, interfaceName);
	}
}

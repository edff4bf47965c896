/*
 * Builds a WebView for a Unity GameObject, with JavaScript enabled and zoom allowed, and attaches
 * a chrome client and the page-load client so that both report to that object. The view is created
 * with GONE visibility and is not added to any layout, so the caller has to place it and show it.
 */
package com.jalvidex.dcwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

public class WebViewFactory
{	

	@SuppressLint("SetJavaScriptEnabled") 
	public static WebView	Create(Activity iActivity,String iGameObject)
	{
		WebView	webview = new WebView(iActivity);
		webview.setVisibility(View.GONE);
		webview.setFocusable		(true);		
		webview.setFocusableInTouchMode	(true);
		
		UnityWebChromeClient cclient= new UnityWebChromeClient();
		cclient.setGameObject(iGameObject);
		webview.setWebChromeClient(cclient);
		
		UnityWebViewClient client=new UnityWebViewClient();
		client.setGameObject(iGameObject);
		webview.setWebViewClient(client);

		// initialize

		webview.setInitialScale(30);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		// webview's settings
		WebSettings webSettings = webview.getSettings();
		webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); 
        // On Honeycomb and later, setDisplayZoomControls hides the on-screen zoom buttons and
        // keeps pinch zoom. Older versions hide the buttons through a ZoomButtonsController
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
        	webview.getSettings().setDisplayZoomControls(false);  
        } else {  
            ZoomButtonsController zbc = new ZoomButtonsController(webview);  
            zbc.getZoomControls().setVisibility(View.GONE);  
        }
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
		webSettings.setPluginState(PluginState.ON); 
		return webview;
	}

}

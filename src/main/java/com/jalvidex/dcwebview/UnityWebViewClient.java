/*
 * Relays WebView page-load events to a Unity GameObject through UnitySendMessage: load start, load
 * finish, cookies for the finished URL, and load failure. A progress dialog appears when a page
 * starts and is dismissed when it finishes, so the two callbacks work as a pair around each load.
 * setGameObject has to be called before any page loads, because every callback sends to
 * mGameObject.
 */
package com.jalvidex.dcwebview;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class UnityWebViewClient extends WebViewClient 
{
	private String	mGameObject							;
	/**
	 * Built when the client is constructed, tied to whichever Unity activity is current at that
	 * moment.
	 */
	ProgressDialog progressDialog = new ProgressDialog(UnityPlayer.currentActivity);

	public void setGameObject(String iGameObject)
	{
		mGameObject = iGameObject;
	}	
	
	@Override
	public void onPageStarted (WebView view, String url, Bitmap favicon)
	{
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// Unity receives the URL as the message argument, which lets the receiving script tell
		// loads apart.
		UnityPlayer.UnitySendMessage(mGameObject, "onLoadStart", url);
	}	
	@Override
	public void onPageFinished (WebView view, String url)
	{
		progressDialog.dismiss();
		UnityPlayer.UnitySendMessage(mGameObject, "onLoadFinish", url);
		CookieManager cookieManager = CookieManager.getInstance();
		if(cookieManager!=null)
		{
			String CookieStr= cookieManager.getCookie(url);
			// onGetCookie is sent only when the cookie manager returns a cookie string for this
			// URL.
			if(CookieStr!=null && CookieStr!="")
				UnityPlayer.UnitySendMessage(mGameObject, "onGetCookie", CookieStr);
		}
	}
	@Override
	public void onReceivedError (WebView view, int errorCode, String description,String failingUrl)
	{
		String	vStr	= "Loading Fail"					;
		// Turns the WebViewClient error code into readable text; a code with no case here keeps
		// the default "Loading Fail" text.
		switch (errorCode)
		{
		case 	 ERROR_UNKNOWN  	: vStr = "Generic error";										break;
		case 	 ERROR_HOST_LOOKUP  : vStr = "Server or proxy hostname lookup failed"	;		break;
		case 	 ERROR_UNSUPPORTED_AUTH_SCHEME  : vStr = "Unsupported authentication scheme (not basic or digest)";  break;
		case 	 ERROR_AUTHENTICATION  : vStr = "User authentication failed on server";  break;
		case 	 ERROR_PROXY_AUTHENTICATION   : vStr = "User authentication failed on proxy";  break;
		case 	 ERROR_CONNECT  : vStr = "Failed to connect to the server";  break;
		case 	 ERROR_IO  	: vStr = "Failed to read or write to the server"		;		break;
		case 	 ERROR_TIMEOUT  : vStr = "Connection timed out"			;		break;
		case 	 ERROR_REDIRECT_LOOP  : vStr = "Too many redirects"			;		break;
		case 	 ERROR_FILE  	: vStr = "Generic file error"			;		break;
		case 	 ERROR_FILE_NOT_FOUND  	: vStr = "File not found"		;		break;
		case 	 ERROR_TOO_MANY_REQUESTS  : vStr = "Too many requests during this load"  	;		break;
		case 	 ERROR_UNSUPPORTED_SCHEME  : vStr = "Unsupported URI scheme"  	;		break;
		case 	 ERROR_FAILED_SSL_HANDSHAKE  : vStr = "Failed to perform SSL handshake"  	;		break;
		case 	 ERROR_BAD_URL 	: vStr = "Malformed URL"			;		break;

		}
		// The user sees the mapped text, but Unity receives only the failing URL, not the error
		// code or the description.
		Toast.makeText(UnityPlayer.currentActivity, vStr, Toast.LENGTH_SHORT).show();
		UnityPlayer.UnitySendMessage(mGameObject, "onLoadFail", failingUrl);
	}
}

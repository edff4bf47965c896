package com.jalvidex.dcwebview;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the game's WebView, bound to the same Unity game object as UnityWebViewClient.
 */
public class UnityWebChromeClient extends WebChromeClient
{
	private String	mGameObject							;

	public void setGameObject(String iGameObject)
	{
		mGameObject = iGameObject;
	}
}

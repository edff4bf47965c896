/*
 * Entry points an app calls on the SDK: activity lifecycle hooks that each take the current
 * activity, plus calls to log in, log out, buy an item and show the user center; every call except
 * the user center reports through its own handler.
 */
package cn.valnonix.paysdk.core;

import android.app.Activity;
import android.content.Intent;

import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.SubscribeHandler;

public interface PandaSDKInterface {
	public void onCreate(Activity mActivity);
	
	public void onDestroy(Activity mActivity);
	
	public void onPause(Activity mActivity);
	
	public void onResume(Activity mActivity);
	
	public void onStart(Activity mActivity);
	
	public void onNewIntent(Activity mActivity,Intent data);
	
	public void onStop(Activity mActivity);
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	
	public void onRestart(Activity mActivity);
	
	public void onBackPressed(Activity mActivity);
	
	public void CallLogin(Activity mActivity, LoginHandler mLoginHandler);
	
	/**
	 * amount is the item count and price the unit price, per PandaSDK's own notes.
	 */
	public void CallPayItem(Activity activity, String app_trade_no, String goods_name,
			String goods_info, int amount, float price,SubscribeHandler mSubScribeHandler);
	
	public void CallLogout(Activity activity, LogoutHandler mLogoutHandler);
	
	public void CallShowCenter(Activity activity);
}

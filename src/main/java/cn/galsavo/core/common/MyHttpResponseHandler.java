/*
 * Request callback: onSuccess gets the returned text, onFailure the Volley error and a message.
 */
package cn.galsavo.core.common;

import com.android.volley.VolleyError;

public abstract class MyHttpResponseHandler {

	
	/**
	 * 请求成功回调
	 */
	public abstract void onSuccess(String data);

	
	/**
	 * 请求失败回调
	 */
	public abstract void onFailure(VolleyError error, String errMsg);
}

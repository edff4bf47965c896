package cn.galsavo.core.common;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

/**
 * Posts forms to the pay server through one Volley request queue.
 */
public class MyHttpClient {
	private final RequestQueue queue;

	public MyHttpClient(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Sends the form as a UTF-8 url-encoded body. The response text goes to onSuccess, a failure
	 * to onFailure; both arrive on the main thread.
	 */
	public void postForm(int method, String url, final StringBuffer form,
			final MyHttpResponseHandler handler) {
		StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handler.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.onFailure(error, error.getMessage() != null ? error.getMessage() : error.toString());
					}
				}) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return form.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return form.toString().getBytes();
				}
			}
		};
		queue.add(request);
	}
}

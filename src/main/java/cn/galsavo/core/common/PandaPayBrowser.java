package cn.galsavo.core.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galsavo.core.service.PaySDKCoreService;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Opens the WeChat H5 pay page. On leaving it with the back key, the order's status is fetched and
 * handed to PaySDKCoreService.finishWXH5Callback.
 */
public class PandaPayBrowser extends Activity {
	/**
	 * Static, so all instances of this activity share one request queue. MyHttpClient keeps only
	 * the application context, not this activity.
	 */
	private static MyHttpClient client = null;
	private boolean isWXPay;
	private String outTradeNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (client == null) {
			client = new MyHttpClient(this);
		}
		Intent intent = getIntent();
		isWXPay = intent.getBooleanExtra(Code.ISWXPAY.name(), false);
		outTradeNo = intent.getStringExtra(Code.OutTradeNo.name());

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openInWeixin(url);
			}
		});
		setContentView(webView);
		String url = intent.getStringExtra(Code.PAYURL.name());
		if (url != null && !openInWeixin(url)) {
			webView.loadUrl(url);
		}
	}

	/** A weixin:// link goes to the WeChat app rather than the page. */
	private boolean openInWeixin(String url) {
		if (!url.startsWith("weixin://")) {
			return false;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Without the flag the activity finishes at once and makes no status query.
		if (!isWXPay) {
			finish();
			return;
		}
		StringBuffer form = new StringBuffer();
		form.append("out_trade_no").append("=").append(outTradeNo);
		client.postForm(Request.Method.POST, Config.getStatus(), form, new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				PaySDKCoreService.getInstance().finishWXH5Callback(data);
				finish();
			}

			@Override
			public void onFailure(VolleyError error, String errMsg) {
				PaySDKCoreService.getInstance().finishWXH5Callback(null);
				finish();
			}
		});
	}
}

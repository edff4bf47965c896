/*
 * Posts form requests to the fusion server, namely the user-id report and the app-state query,
 * through one static MyHttpClient built from the first instance's context.
 */
package cn.valnonix.paysdk.core.net;

import android.content.Context;

import cn.galsavo.core.common.Config;
import cn.galsavo.core.common.MyHttpClient;
import cn.galsavo.core.common.MyHttpResponseHandler;

import com.android.volley.Request;

public class FusionHttpUtil {

	private static MyHttpClient client = null;
	private Context context;

	public FusionHttpUtil(Context mContext) {
		this.context = mContext;
		if(client == null){
			client = new MyHttpClient(context);
		}
	}
	
	/**
	 * 把用户唯一的标识发送给融合服务器
	 * @param Userid
	 * @param app_no
	 * @param handler
	 */
	public void sendFusionUserId(String Userid,String app_no, MyHttpResponseHandler handler){
		StringBuffer stringBuffer = new StringBuffer();
		// Values are appended without URL encoding, e.g. user u1 and app a1 give
		// fusion_user_id=u1&fusion_app_no=a1.
		stringBuffer.append("fusion_user_id").append("=").append(Userid);
		stringBuffer.append("&fusion_app_no").append("=").append(app_no);
		client.postForm(Request.Method.POST, Config.getApiSendUserid(), stringBuffer,handler);
	}

	public void getAppState(String app_no,MyHttpResponseHandler handler){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("app_no").append("=").append(app_no);
		// Sends a POST to Config.getAppState; the result reaches only the given handler.
		client.postForm(Request.Method.POST, Config.getAppState(), stringBuffer,handler);
	}
}

/*
 * Wraps the payment core behind the PandaSDKInterface calls an app makes from its activity. The
 * constructor stores the app number in shared preferences. onCreate asks PaySDKCoreService to
 * initialize and receives the core through mPaySDKCoreHandler, and the login, pay and logout calls
 * forward to that core. With isPandaSDK true they forward unconditionally. Otherwise the
 * constructor also fetches and reads a stored opening state from the fusion server, and payment
 * goes ahead only when that state is 2.
 */
package cn.valnonix.paysdk.core;

import android.app.Activity;
import android.content.Intent;

import cn.valnonix.paysdk.core.net.FusionHttpUtil;
import cn.galsavo.core.PaySDKCore;
import cn.galsavo.core.common.DialogInfo;
import cn.galsavo.core.common.MyHttpResponseHandler;
import cn.galsavo.core.common.SharedPreferUtil;
import cn.galsavo.core.common.Tools;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.PaySDKCoreHandler;
import cn.galsavo.core.handler.SubscribeHandler;
import cn.galsavo.core.service.PaySDKCoreService;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class PandaSDK implements PandaSDKInterface {
	/**
	 * Set to true and not reassigned in this class, so the fusion-server branches in the
	 * constructor and the Call methods are not taken.
	 */
	private boolean isPandaSDK = true;//是否使用pandaSDK，调用融合支付相关方法
	private FusionHttpUtil fusionHttp = null;
	/**
	 * Static, so the value one instance reads is shared by all; it stays 0 unless the
	 * constructor's fusion branch runs.
	 */
	private static int AppStates = 0;//开通状态：0--未获取，1--未开通，2--已开通
	DialogInfo mDialogInfo;
	/**
	 * Null until initCallback delivers the core; login, subscribe and logout dereference it, so
	 * onCreate must run and that callback must have fired before any Call method.
	 */
	PaySDKCore mPaySDKCore = null;
	public PandaSDK(Activity mActivity){
		String appno = Tools.getAppNo(mActivity);
		SharedPreferUtil.write(mActivity, "app_no", appno);
		if(!isPandaSDK){
			String fixAppId = "r0001";//在此处修改应用ID
			SharedPreferUtil.write(mActivity, "app_id", fixAppId);
			// fusionHttp is created only on this path, and sendUserId and getAppState rely on it.
			if(fusionHttp==null){
				this.fusionHttp = new FusionHttpUtil(mActivity);
			}
			//获取开通状态,并记录
			getAppState(mActivity);
			// Reads whatever app_status is stored at this moment; the request above writes it only
			// from its success handler.
			AppStates = readAppState(mActivity);
		}
	}
	
	@Override
	public void onCreate(Activity mActivity){
		// The null check skips initialization once a core has been delivered; calling onCreate
		// again before that starts init again.
		if(mPaySDKCore==null){
			PaySDKCoreService.init(mActivity,mPaySDKCoreHandler);
		}
	}
	
	/**
	 * This and the other lifecycle hooks below have empty bodies.
	 */
	@Override
	public void onDestroy(Activity mActivity){}
	
	@Override
	public void onPause(Activity mActivity){}
	
	@Override
	public void onResume(Activity mActivity){}
	
	@Override
	public void onStart(Activity mActivity){}
	
	@Override
	public void onNewIntent(Activity mActivity,Intent data ){}
	
	@Override
	public void onStop(Activity mActivity){}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}
	
	@Override
	public void onRestart(Activity mActivity){}
	
	@Override
	public void onBackPressed(Activity mActivity){}
	
	/**
	 * 通过pandaSDK登录
	 * @param mActivity
	 * @param mLoginHandler
	 */
	@Override
	public void CallLogin(Activity mActivity, LoginHandler mLoginHandler){
		if(isPandaSDK){
			login(mActivity,mLoginHandler);
		}else{
			if(AppStates==1){
			}else{}
		}
	}
	
	/**
	 * 通过pandaSDK发起一个支付请求
	 * @param activity
	 * @param app_trade_no
	 * @param goods_name
	 * @param goods_info
	 * @param amount
	 * @param price
	 * @param mSubScribeHandler
	 */
	@Override
	public void CallPayItem(Activity activity, String app_trade_no, String goods_name,
			String goods_info, int amount, float price,SubscribeHandler mSubScribeHandler){
		if(isPandaSDK){
			subscribe(activity,app_trade_no,goods_name,goods_info,amount,price,mSubScribeHandler);
		}else{
			// On the fusion path, state 2 creates the order, while states 0 and 1 do nothing and
			// the handler is never called.
			if(AppStates==1){
			}else if(AppStates==2){
				subscribe(activity,app_trade_no,goods_name,goods_info,amount,price,mSubScribeHandler);
			}
		}
	}
	
	/**
	 * 通过pnadaSDK发起登出请求
	 * @param activity
	 * @param mLogoutHandler
	 */
	@Override
	public void CallLogout(Activity activity, LogoutHandler mLogoutHandler){
		if(isPandaSDK){
			logout(activity,mLogoutHandler);
		}else{
			if(AppStates==1){
			}else{}
		}
	}
	
	/**
	 * 通过pnadaSDK显示用户中心以及用户最近支付的订单
	 * @param activity
	 */
	@Override
	public void CallShowCenter(Activity activity){
		showInfo(activity);
	}

	/**
	 * 把用户唯一的标识发送给融合服务器
	 * @param mActivity
	 * @param Username，用户名，必须是能够唯一标识一个用户身份的东西
	 */
	private void sendUserId(Activity mActivity,String Username){
		String appno = SharedPreferUtil.read(mActivity, "app_id");
		// Both callbacks ignore the outcome, so a failed send goes unreported.
		fusionHttp.sendFusionUserId(Username, appno, new MyHttpResponseHandler(){
			public void onSuccess(String arg0) {}
			public void onFailure(VolleyError arg0, String arg1) {}
		});
	}
	
	/**
	 * 获取融合服务器关于用户在区域环境内的开通状态，并记录到手机内存
	 * @param mActivity
	 */
	private void getAppState(final Activity activity){
		String appno = SharedPreferUtil.read(activity, "app_id");
		fusionHttp.getAppState(appno, new MyHttpResponseHandler(){
			@Override
			public void onSuccess(String data) {
				try{
					JSONObject jo = new JSONObject(data);
					// resultCode is read as a string and compared to 100 ignoring case; any other
					// code, or a parse error caught below, leaves app_status unchanged.
					if(jo.getString("resultCode").equalsIgnoreCase("100")){
						JSONObject top = jo.getJSONObject("data");
						int app_status = top.getInt("app_status");
						SharedPreferUtil.write(activity, "app_status", app_status+"");
					}
				}catch(Exception e){}
			}

			@Override
			public void onFailure(VolleyError arg0, String arg1) {}
		});
	}

	/**
	 * 读取获取到的用户开通状态(getAppState()方法获取后会记录到手机内存中)
	 * @param activity
	 * @return 开通状态：0--未获取，1--未开通，2--已开通
	 */
	private int readAppState(Activity activity) {
		int status = 0;
		String appState = SharedPreferUtil.read(activity, "app_status");
		if(appState!=null&&appState.trim().length()>=1){
			// A non-numeric stored value makes parseInt throw NumberFormatException, which is not
			// caught here; an empty or missing value yields 0.
			status = Integer.parseInt(appState);
		}else{
			//未获取到值
		}
		return status;
	}

	/**
	 * 用户向商店发起一笔交易
	 * @param activity
	 * @param app_trade_no 应用订单号
	 * @param goods_name 物品名称
	 * @param goods_info 物品描述
	 * @param amount 物品件数
	 * @param price 物品单价
	 */
	private void subscribe(Activity activity,String app_trade_no,String goods_name,
			String goods_info,int amount, float price,SubscribeHandler mSubScribeHandler){
		mPaySDKCore.subscribe(activity, app_trade_no, goods_name, goods_info, amount, price, mSubScribeHandler);
	}
	
	/**
	 * 通过融合支付登录
	 * @param activity
	 * @param mLoginHandler
	 */
	private void login(Activity activity,LoginHandler mLoginHandler){
		mPaySDKCore.login(activity, mLoginHandler);
	}
	
	/**
	 * 通过融合支付登出
	 * @param activity
	 * @param mLogoutHandler
	 */
	private void logout(Activity activity,LogoutHandler mLogoutHandler){
		mPaySDKCore.logout(activity, mLogoutHandler);
	}
	
	/**
	 * 显示用户中心以及用户最近支付的订单
	 * @param activity 
	 */
	private void showInfo(Activity activity){
		// The dialog object is created on first use and reused after that.
		if(mDialogInfo == null)
			mDialogInfo = new DialogInfo();
		mDialogInfo.showInfo(activity);
	}
	
	PaySDKCoreHandler mPaySDKCoreHandler = new PaySDKCoreHandler(){
		@Override
		public void initCallback(PaySDKCore mPaySDKCore) {
			PandaSDK.this.mPaySDKCore = mPaySDKCore;
		}
	};
}

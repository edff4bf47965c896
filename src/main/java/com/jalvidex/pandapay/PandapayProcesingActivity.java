/*
 * Short-lived activity that runs one payment-SDK operation, chosen by the Function extra, and
 * reports the result to the Unity GameObject "DcPandaPayManage". onCreate builds and initialises
 * the SDK, reads the extras and dispatches to Login, Logout, Pay or AboutUs. The login, logout and
 * pay callbacks send their result to Unity and then finish the activity; they also show a toast,
 * except in the case of pay. Each lifecycle callback is passed on to the SDK after the superclass
 * handles it.
 */
package com.jalvidex.pandapay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.valnonix.paysdk.core.PandaSDK;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.SubscribeHandler;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PandapayProcesingActivity extends Activity
{
	
//	============================================================================================================================================
//	================================================     Private Fields     ====================================================================
//	============================================================================================================================================

	private PandaSDK sdk;
	
//	============================================================================================================================================
//	================================================     Event Handles      ====================================================================
//	============================================================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	//======================================= Init Fields ========================================
		super.onCreate(savedInstanceState);
		// The SDK is bound to this activity and given onCreate before dispatch, because every
		// operation below calls into sdk.
		sdk = new PandaSDK(this);
		sdk.onCreate(this);
		
		
		// getExtras returns null when an Intent carries no extras; Dc_PandapayActivity always
		// attaches a Bundle.
		Bundle vBag = getIntent().getExtras();
		
		// getInt gives 0 for a missing key. A value of 0, or any code outside 1 to 4, falls to the
		// default branch, which performs a login.
		int vFunction = vBag.getInt("Function")	;
		
	//======================================= Code ===============================================
	
		switch(vFunction)
		{
		case 1:
			{
				Login();									// Login 				= 1;
			break;
			}
			
		case 2:
			{
				Logout();
			break;
			}		
		case 3:
			{
				// These read back the keys written by Dc_PandapayActivity.Pay; a missing string
				// key comes back as null.
				String	vTradeNo		=	vBag.getString("TradeNo");
				String	vGoodsName		=	vBag.getString("GoodsName");
				String	vGoodInfo		=	vBag.getString("GoodsInfo");
				int		vCount			=	vBag.getInt("Count");
				float	vPrice			=	vBag.getFloat("Price");
				
				Pay(vTradeNo,vGoodsName,vGoodInfo,vCount,vPrice);
				break;
			}
		case 4:	
			{
				AboutUs();
				break;
			}
			
		default: Login();
		}
	}
	
	public void Login()
	{
		sdk.CallLogin(PandapayProcesingActivity.this,new LoginHandler()
		{
			@Override
			public void onResultSuccess(String ResultDesc, String UserId) 
			{
				// A failed put is only logged, so Unity still receives whatever fields were added,
				// at worst "{}".
				JSONObject vJO 	= new JSONObject();
				try 
				{
					vJO.put("ResultDesc", ResultDesc);
					vJO.put("UserId", UserId);
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				Toast.makeText(PandapayProcesingActivity.this, "login success", Toast.LENGTH_SHORT).show();
				// All results go to the fixed GameObject "DcPandaPayManage". finish then closes
				// this activity, which exists only for this one request.
				UnityPlayer.UnitySendMessage("DcPandaPayManage", "onLoginSuccess", vJO.toString());
				PandapayProcesingActivity.this.finish();
			}
			@Override
			public void onResultFail(String ResultDesc, String UserId) 
			{
				JSONObject vJO 	= new JSONObject();
				try 
				{
					vJO.put("ResultDesc", ResultDesc);
					vJO.put("UserId", UserId);
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				Toast.makeText(PandapayProcesingActivity.this, "login fail", Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("DcPandaPayManage", "onLoginFail", vJO.toString());
				PandapayProcesingActivity.this.finish();
			}
		});
	}

	public void Logout()
	{
		sdk.CallLogout(PandapayProcesingActivity.this,new LogoutHandler()
		{
			@Override
			public void onResultSuccess(String ResultDesc, String UserId) 
			{
				JSONObject vJO 	= new JSONObject();
				try 
				{
					vJO.put("ResultDesc", ResultDesc);
					vJO.put("UserId", UserId);
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				Toast.makeText(PandapayProcesingActivity.this, "logout success", Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("DcPandaPayManage", "onLogoutSuccess", vJO.toString());
				PandapayProcesingActivity.this.finish();
			}
			@Override
			public void onResultFail(String ResultDesc) 
			{
				Toast.makeText(PandapayProcesingActivity.this, "logout fail", Toast.LENGTH_SHORT).show();
				UnityPlayer.UnitySendMessage("DcPandaPayManage", "onLogoutFail", ResultDesc );
				PandapayProcesingActivity.this.finish();
			}
		});
	}
	
	public void Pay(String iTradeNo, String iGoodsName,String iGoodsInfo,int iCount,float iPrice)
	{
		// The trade number given to the SDK is a new 15-digit string made by getRand for each
		// call.
		sdk.CallPayItem(PandapayProcesingActivity.this, getRand(15), iGoodsName, iGoodsInfo, iCount, iPrice, new SubscribeHandler()
		{
			@Override
			public void onResult(OrderStatusCode iOrderStatusCode, String ResultDesc, String iTradeNo) 
			{
				JSONObject vJO = new JSONObject();
				try 
				{
					// OrderStatusCode is stored as an object, so it appears in the JSON text as
					// its toString value.
					vJO.put("OrderStatusCode", iOrderStatusCode);
					vJO.put("ResultDesc", ResultDesc);
					vJO.put("TradeNo", iTradeNo);
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
	             // No toast is shown for payments; Unity alone handles the status.
	             UnityPlayer.UnitySendMessage("DcPandaPayManage", "onPayResult", vJO.toString());
				PandapayProcesingActivity.this.finish();
			}
		});
	}
	
	public void AboutUs()
	{
		// Unlike the other operations, this one has no callback that calls finish, so the activity
		// stays open after the call.
		sdk.CallShowCenter(PandapayProcesingActivity.this);
	}
	
	/**
	 * Appends size decimal digits, each one Math.random()*10 truncated to an int; for example,
	 * 0.73 gives 7.3, which becomes 7. Size 15 yields a 15-character string that may begin with
	 * zeros, because it is kept as text.
	 */
	private String getRand(int size)
	{
		String strRand = "";
        for (int i = 0; i < size; i++)
        {
            strRand += String.valueOf((int) (Math.random() * 10));
        }
        return strRand;
	}

	/**
	 * This override and the ones after it run the superclass step first and then pass the same
	 * event to sdk when it has been created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (sdk != null) 
			sdk.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (sdk != null) 
			sdk.onDestroy(this);
    }

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		if (sdk != null) 
			sdk.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		if (sdk != null) 
			sdk.onPause(this);
	}

	@Override
	protected void onRestart() 
	{
		super.onRestart();
		if (sdk != null) 
			sdk.onRestart(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		if (sdk != null) 
			sdk.onResume(this);
    }

	@Override
	protected void onStart() 
	{
		super.onStart();
		if (sdk != null) 
			sdk.onStart(this);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		if (sdk != null) 
			sdk.onStop(this);
    }

	@Override
	public void onBackPressed() 
	{
		// By default, super.onBackPressed finishes the activity, so the SDK is told about Back
		// only after finishing has started.
		super.onBackPressed();
		if (sdk != null)
			sdk.onBackPressed(this);
	}

}

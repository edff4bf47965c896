/*
 * Contract for the payment core that the wrapper layer drives: log in, log out and check login
 * state, create an order from a unit price and an item count, query an order by trade number, and
 * pass activity results on to the core.
 */
package cn.galsavo.core;

import android.content.Context;
import android.content.Intent;

import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;

public interface PaySDKCore {

    void onActivityCallBack(int requestCode, int resultCode, Intent data);
    
    void subscribe(Context context, String app_trade_no, String goods_name, String goods_info, int amount, float price, SubscribeHandler handler);

    boolean login(Context context, LoginHandler handler);

    boolean logout(Context context, LogoutHandler mLogoutHandler);
    
    void queryOrderStatus(String mTradeNo,QueryOrderHnadler mQueryOrderHandler);
    
    boolean isLogin(Context mContext);
}

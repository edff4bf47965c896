/*
 * Payment and account service that drives an order from the pay-method dialog, through the server
 * order request and the chosen payment channel, to a final status for the caller's
 * SubscribeHandler. init must run first: it builds the shared instance, HTTP client and dialogs,
 * and only then does getInstance return non-null. subscribe saves the context and handler in
 * fields, and later steps read them back: startPayHandler, subscribeTrue, startThirdPay, then
 * finishPay and the polling in getOrderStatusHandler, or finishWXH5Callback for the H5 channel.
 * Login state lives only in the saved "user_id" preference, which isLogin reads and logout clears.
 */
package cn.galsavo.core.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.galsavo.core.PaySDKCore;
import cn.galsavo.core.common.Code;
import cn.galsavo.core.common.Config;
import cn.galsavo.core.common.DialogForPay;
import cn.galsavo.core.common.DialogTools;
import cn.galsavo.core.common.MyHttpClient;
import cn.galsavo.core.common.MyHttpResponseHandler;
import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.PandaPayBrowser;
import cn.galsavo.core.common.PayResult;
import cn.galsavo.core.common.PayType;
import cn.galsavo.core.common.SharedPreferUtil;
import cn.galsavo.core.common.SubscribeBean;
import cn.galsavo.core.common.Tools;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.handler.LogoutHandler;
import cn.galsavo.core.handler.PayDialogCallback;
import cn.galsavo.core.handler.PaySDKCoreHandler;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.handler.SubscribeHandler;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySDKCoreService implements PaySDKCore {

    /**
     * Context from the latest subscribe call; subscribeTrue passes it to startThirdPay after the
     * HTTP reply arrives.
     */
    private Context SDKContext;
    private LoginHandler mLoginHandler;
    /**
     * Set once by init; getInstance returns null until then.
     */
    private static PaySDKCoreService coreService = null;
    /**
     * Built from the context of the first init call and reused by every later call, even if that
     * call passes another context.
     */
    private static MyHttpClient client = null;
    private static DialogTools dialogTools = null;
    private static DialogForPay dialogForPay = null;
    /**
     * Holds one pending order's callback; a second subscribe replaces it, and the polling and H5
     * callbacks report to whichever handler is stored at that time.
     */
    private SubscribeHandler mSubscribeHandler;
    private String myOutTradeNo;

    /**
     * Retry counter for queryOrderStatusAgain; getOrderStatusHandler resets it to 0 before each
     * polling run.
     */
    private int getOrderStatusIndex = 0;

    public static PaySDKCoreService getInstance() {
        return coreService;
    }

    /**
     * Repeated calls keep the existing objects and only call handler.initCallback again with the
     * same instance.
     */
    public static void init(Context context, PaySDKCoreHandler handler) {
        if (coreService == null) {
            coreService = new PaySDKCoreService();
        }
        if (client == null) {
            client = new MyHttpClient(context);
        }
        if (dialogTools == null) {
            dialogTools = new DialogTools(client);
        }
        if (dialogForPay == null) {
            dialogForPay = new DialogForPay(context);
        }
        handler.initCallback(coreService);
    }

    /**
     * Scratch state for showChoose: the labels on offer and the row ticked so far.
     */
    String[] payTypes = null;
    int chooseIndex = 0;
    /**
     * A Handler built with no Looper argument binds to the thread that creates the service (the
     * init thread), so subscribeTrue starts on that thread, not inside the dialog callback.
     */
    Handler startPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubscribeBean mSubscribeBean = (SubscribeBean) msg.obj;
            subscribeTrue(mSubscribeBean, mSubscribeHandler);
        }
    };

    @Override
    public void subscribe(Context context, String app_trade_no, String goods_name, final String goods_info, int count, float sale_price, final SubscribeHandler handler) {
        // Both fields must be set before the network reply, because subscribeTrue and
        // startThirdPay read them rather than the parameters.
        this.SDKContext = context;
        this.mSubscribeHandler = handler;
        if (client != null) {
            final SubscribeBean mSubscribeBean = new SubscribeBean();
            // User and app identity come from saved preferences; if login never stored "user_id",
            // whatever the read returns for a missing key is sent.
            mSubscribeBean.setUser_id(SharedPreferUtil.read(context, "user_id"));
            mSubscribeBean.setApp_no(SharedPreferUtil.read(context, "app_no"));
            mSubscribeBean.setApp_trade_no(app_trade_no);
            mSubscribeBean.setGoods_name(goods_name);
            mSubscribeBean.setGoods_info(goods_info);
            mSubscribeBean.setCount(count);
            mSubscribeBean.setSale_price(sale_price);

            dialogForPay.showChoosePayDialog(context, new PayDialogCallback() {
                @Override
                public void payButtonCallback(int chooseIndex) {
                    Message msg = startPayHandler.obtainMessage();
                    // Index 0 maps to PAY_ALI and every other index to PAY_WX_H5, so a dialog with
                    // more than two rows would send the WX H5 channel for all of them.
                    mSubscribeBean.setPay_channel(chooseIndex == 0 ? PayType.PAY_ALI : PayType.PAY_WX_H5);
                    msg.arg1 = chooseIndex == 0 ? PayType.PAY_ALI : PayType.PAY_WX_H5;
                    msg.obj = mSubscribeBean;
                    msg.sendToTarget();
                }

                @Override
                public void cancelButtonCallback() {
                    handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
                }
            });
        } else {
            // Reached only before init has created the client.
            handler.onResult(OrderStatusCode.ERR, "未知错误", null);
        }
    }

    private void showChoose(Context context, final SubscribeBean mSubscribeBean, final SubscribeHandler handler) {
        // Reset so the first row is ticked by default; pressing OK without touching the list picks
        // PAY_ALI.
        chooseIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择支付方式");
        // The second row is offered only when Tools.isWeixinAvailable reports true; otherwise
        // index 0 is the only possible choice.
        if (Tools.isWeixinAvailable(context)) {
            payTypes = new String[]{"支付宝支付", "微信支付"};
        } else {
            payTypes = new String[]{"支付宝支付"};
        }
        builder.setSingleChoiceItems(payTypes, chooseIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseIndex = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message msg = startPayHandler.obtainMessage();
                mSubscribeBean.setPay_channel(chooseIndex == 0 ? PayType.PAY_ALI : PayType.PAY_WX_H5);
                msg.arg1 = chooseIndex == 0 ? PayType.PAY_ALI : PayType.PAY_WX_H5;
                msg.obj = mSubscribeBean;
                msg.sendToTarget();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.onResult(OrderStatusCode.FAIL, "取消支付", null);
            }
        });
        builder.show();
    }

    private void subscribeTrue(SubscribeBean mSubscribeBean, final SubscribeHandler handler) {
        // Sends the bean as a form to the subscribe endpoint; the reply's "data" object carries
        // the pay_channel and signing data that startThirdPay dispatches on.
        client.postForm(Request.Method.POST, Config.getSubscribe(), mSubscribeBean.toFormString(), new MyHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("resultCode") == Config.SUCCESS) {
                        JSONObject data = jo.getJSONObject("data");
                        startThirdPay(SDKContext, data, handler);
                    } else {
                        handler.onResult(OrderStatusCode.ERR, jo.getString("resultDesc"), null);
                    }
                } catch (Exception e) {
                    handler.onResult(OrderStatusCode.ERR, "系统错误:" + e.toString(), null);
                }
            }

            @Override
            public void onFailure(VolleyError error, String errMsg) {
                handler.onResult(OrderStatusCode.ERR, "网络错误：" + errMsg, null);
            }
        });
    }

    @Override
    public boolean login(Context context, LoginHandler handler) {
        this.mLoginHandler = handler;
        // The outcome does not come back from this call: dialogTools is expected to report through
        // loginCallback, which uses the handler saved on the line above. The method returns true
        // whatever happens.
        dialogTools.login(context, mLoginHandler);
        return true;
    }

    @Override
    public boolean isLogin(Context context) {
        String userid = SharedPreferUtil.read(context, "user_id");
        // Any non-empty stored id counts as logged in; nothing is checked with the server.
        return (userid != null && userid.length() > 0) ? true : false;
    }

    public void loginCallback(String resultDesc, String userid) {
        // Without a prior login call there is no handler, and the callback is dropped.
        if (mLoginHandler != null) {
            // A resultDesc equal to the name of Code.CANCEL means the user backed out; any other
            // value is passed on as a success message along with userid.
            if (Code.CANCEL.name().equals(resultDesc)) {
                this.mLoginHandler.onResultFail("取消登录", null);
            } else {
                this.mLoginHandler.onResultSuccess(resultDesc, userid);
            }
        }
    }

    @Override
    public boolean logout(Context context, LogoutHandler handler) {
        String userid = SharedPreferUtil.read(context, "user_id");
        if (userid != null && userid.length() > 0) {
            // The return value follows whether the preference was removed: true only after a
            // successful clean.
            boolean isFinish = SharedPreferUtil.clean(context, "user_id");
            if (isFinish) {
                handler.onResultSuccess("登出完成", userid);
                return true;
            } else {
                handler.onResultFail("登出失败");
                return false;
            }
        } else {
            handler.onResultFail("未登录");
            return false;
        }
    }

    @Override
    public void onActivityCallBack(int requestCode, int resultCode, android.content.Intent data) {
    }

    private void startThirdPay(final Context context, JSONObject data,
                               final SubscribeHandler handler) {
        this.mSubscribeHandler = handler;
        try {
            // Missing or non-integer pay_channel throws JSONException, which the catch below
            // reports as ERR.
            int myPayType = data.getInt("pay_channel");
            if (myPayType == PayType.PAY_ALI) {// 支付宝支付
                // For this channel "sign" is a ready-made order string handed straight to payV2.
                final String orderInfo = data.getString("sign");
                final String out_trade_no = data.getString("out_trade_no");
                // payV2 runs on its own thread, so a failure reaches the handler on that worker
                // thread, while success goes through finishPay back to the service's thread. The
                // context must be an Activity for the cast to succeed.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        PayResult payResult = new PayResult(result);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            finishPay(out_trade_no);
                        } else {
                            handler.onResult(OrderStatusCode.FAIL, "支付失败", null);
                        }
                    }
                };
                // Runs in the background, so startThirdPay returns before the payment ends.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (myPayType == PayType.PAY_UNION) {
                // 渠道 2 不做处理
            } else if (myPayType == PayType.PAY_WX_H5) {// 微信H5支付
                // Kept in a field as well as passed on, so later code can read the order number
                // after the browser screen is launched.
                myOutTradeNo = data.getString("out_trade_no");
                // For this channel "sign" is a JSON object, not a string; its "mweb_url" is the
                // page the browser opens.
                JSONObject json = data.getJSONObject("sign");
                if (json != null) {
                    String url = json.getString("mweb_url");
                    startWXH5Pay(context, url, myOutTradeNo);
                } else {
                    // 微信签名数据错误
                    handler.onResult(OrderStatusCode.ERR, "微信签名数据错误，请稍后再试", null);
                }
            }
        } catch (Exception e) {
            handler.onResult(OrderStatusCode.ERR, "系统错误：" + e.toString(), null);
        }
    }

    /**
     * Opens the in-app browser with the pay URL, a flag marking WX pay and the order number, keyed
     * by Code enum names. onActivityCallBack in this class ignores the activity result, so the
     * outcome is not read here.
     */
    private void startWXH5Pay(Context context, String url, String myOutTradeNo) {
        Intent intent = new Intent(context, PandaPayBrowser.class);
        intent.putExtra(Code.PAYURL.name(), url);
        intent.putExtra(Code.ISWXPAY.name(), true);
        intent.putExtra(Code.OutTradeNo.name(), myOutTradeNo);
        ((Activity) context).startActivityForResult(intent, 20000);
    }

    @Override
    public void queryOrderStatus(final String out_trade_no,
                                 final QueryOrderHnadler handler) {
        // Builds the form body "out_trade_no=<value>" from the raw value, with nothing escaped.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("out_trade_no").append("=").append(out_trade_no);
        client.postForm(Request.Method.POST, Config.getStatus(), stringBuffer,
                new MyHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.getInt("resultCode") == Config.SUCCESS) {
                                JSONObject data = jo.getJSONObject("data");
                                String order_status = data.getString("order_status");
                                // Status text is sorted by substring in this order: "成功" gives
                                // SUCCESS, "未支付" gives WAITTOPAY, "失败" gives FAIL, anything else
                                // gives ERR. A status containing both "成功" and "失败" therefore
                                // counts as SUCCESS.
                                if (order_status.contains("成功")) {
                                    handler.onResult(OrderStatusCode.SUCCESS, order_status);
                                } else if (order_status.contains("未支付")) {
                                    handler.onResult(OrderStatusCode.WAITTOPAY, order_status);
                                } else if (order_status.contains("失败")) {
                                    handler.onResult(OrderStatusCode.FAIL, order_status);
                                } else {
                                    handler.onResult(OrderStatusCode.ERR, order_status);
                                }
                            } else {
                                handler.onResult(OrderStatusCode.ERR, jo.getString("resultDesc"));
                            }
                        } catch (Exception e) {
                            handler.onResult(OrderStatusCode.ERR, "系统错误：" + e.toString());
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error, String errMsg) {
                        handler.onResult(OrderStatusCode.ERR, "网络错误：" + errMsg);
                    }
                });
    }

    /**
     * Re-queries at once, with no delay, while the answer is neither SUCCESS nor FAIL. WAITTOPAY
     * and ERR both retry until the shared counter reaches 10, and then the last answer is passed
     * on.
     */
    public void queryOrderStatusAgain(final String out_trade_no, final QueryOrderHnadler handler) {
        queryOrderStatus(out_trade_no, new QueryOrderHnadler() {
            @Override
            public void onResult(OrderStatusCode resultCode, String resultDesc) {
                if (OrderStatusCode.SUCCESS.equals(resultCode) || OrderStatusCode.FAIL.equals(resultCode)) {
                    handler.onResult(resultCode, resultDesc);
                } else {
                    // The check comes before the increment. If each reply arrives after the
                    // previous increment, the first reply sees 0 and the eleventh sees 10, so at
                    // most eleven queries are made before the caller is told.
                    if (getOrderStatusIndex < 10) {
                        queryOrderStatusAgain(out_trade_no, handler);
                    } else {
                        handler.onResult(resultCode, resultDesc);
                    }
                }
                getOrderStatusIndex++;
            }
        });
    }

    /**
     * Runs on the service's thread even when finishPay is called from the payment worker thread.
     * It starts a fresh polling run and sends the final status, including the order number, to the
     * current subscribe handler.
     */
    Handler getOrderStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String out_trade_no = msg.obj.toString();
            // Without this reset, a second order would start with the counter left over from the
            // first and retry fewer times or not at all.
            getOrderStatusIndex = 0;
            queryOrderStatusAgain(out_trade_no, new QueryOrderHnadler() {
                @Override
                public void onResult(OrderStatusCode resultCode, String resultDesc) {
                    mSubscribeHandler.onResult(resultCode, resultDesc, out_trade_no);
                }
            });
        }
    };

    /**
     * Called from the payment worker thread; sending a message instead of querying directly moves
     * the polling onto the handler's thread.
     */
    private void finishPay(String out_trade_no) {
        Message msg = getOrderStatusHandler.obtainMessage();
        msg.obj = out_trade_no;
        getOrderStatusHandler.sendMessage(msg);
    }

    /**
     * Expects a JSON reply with resultCode and a data object holding out_trade_no and
     * order_status. Unlike queryOrderStatus, any status without "成功" or "未支付" maps to FAIL, never
     * ERR.
     */
    public void finishWXH5Callback(String data) {
        if (data != null) {
            try {
                JSONObject jo = new JSONObject(data);
                if (jo.getInt("resultCode") == Config.SUCCESS) {
                    JSONObject dataJo = jo.getJSONObject("data");
                    String out_trade_no = dataJo.getString("out_trade_no");
                    String order_status = dataJo.getString("order_status");
                    if (mSubscribeHandler != null) {
                        if (order_status.contains("成功")) {
                            mSubscribeHandler.onResult(OrderStatusCode.SUCCESS, order_status, out_trade_no);
                        } else if (order_status.contains("未支付")) {
                            mSubscribeHandler.onResult(OrderStatusCode.WAITTOPAY, order_status, out_trade_no);
                        } else {
                            mSubscribeHandler.onResult(OrderStatusCode.FAIL, order_status, out_trade_no);
                        }
                        // Return only after a result was delivered. A null string, a non-success
                        // resultCode or a parse error falls through to the generic ERR below.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no stored subscribe handler, both the result and this error are dropped silently.
        if (mSubscribeHandler != null) {
            mSubscribeHandler.onResult(OrderStatusCode.ERR, "系统错误，请稍后再试", null);
        }
    }
}

package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

/**
 * Callback for the end of a payment, with the SDK's trade number when one is known.
 */
public abstract class SubscribeHandler {

    public abstract void onResult(OrderStatusCode resultCode, String resultDesc, String tradeNo);
}

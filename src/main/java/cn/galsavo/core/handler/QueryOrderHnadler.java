package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

/**
 * Callback for an order status query.
 */
public abstract class QueryOrderHnadler {

    public abstract void onResult(OrderStatusCode resultCode, String resultDesc);
}

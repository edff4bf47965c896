/*
 * Stand-in for Alipay's client PayTask (a billing service that can't be had here). It answers
 * unpaid every time; only a test's own call, setting testPayment, can make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {

    /**
     * Set by a test only: given the order info, it plays the payer and returns the resultStatus.
     * While null, every payment answers 6001 (not paid).
     */
    public static volatile Function<String, String> testPayment = null;

    public PayTask(Activity activity) {
    }

    /** Answers a result map whose resultStatus is 9000 only when paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Function<String, String> payer = testPayment;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", payer == null ? "6001" : payer.apply(orderInfo));
        return result;
    }
}

/*
 * Drives the plug-in's pay flow from the game's Pay call through the launched activity and pay
 * dialog to the JSON result it sends back as onPayResult. Alipay cases set PayTask.testPayment to
 * play the payer. The shared fake server's markPaid is the only way an order becomes paid. Weixin
 * H5 cases pass through PandaPayBrowser, and the result is reported when that page is left. The
 * static testPayment is shared by all tests, so it is cleared after each one.
 */
package com.jalvidex.pandapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.galsavo.core.common.Code;
import cn.galsavo.core.common.DialogForPay;
import cn.galsavo.core.common.PandaPayBrowser;
import cn.galsavo.core.service.PaySDKCoreService;

import com.alipay.sdk.app.PayTask;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PaymentTest extends PandaTestBase {

    @After
    public void noPayer() {
        // Without this reset, a payer lambda set by one test would still answer in the next, and
        // the stub would stop answering 6001 (unpaid).
        PayTask.testPayment = null;
    }

    private Activity pay() {
        // Count 2 at 0.5 each makes the total_amount=1.0 that alipayPaidIsConfirmedByTheServer
        // checks, since the server multiplies sale_price by count.
        Dc_PandapayActivity.instance().Pay("T1", "金币", "100 金币", 2, 0.5f);
        // The launched activity is returned so that openWeixinPayPage can watch it for the start
        // of the pay page.
        return startLaunched(game);
    }

    /**
     * Parses the last message sent under onPayResult, which holds OrderStatusCode, ResultDesc and
     * sometimes TradeNo.
     */
    private JSONObject payResult() throws Exception {
        return new JSONObject(sent("onPayResult"));
    }

    private static String tradeNo(String orderInfo) {
        // Captures out_trade_no up to the next ampersand. For example, "out_trade_no=P1&subject=x"
        // gives "P1". The assert fails, showing the whole order info, when the key is absent.
        Matcher m = Pattern.compile("out_trade_no=([^&]+)").matcher(orderInfo);
        assertTrue(orderInfo, m.find());
        return m.group(1);
    }

    @Test
    public void alipayUnpaidFails() throws Exception {
        loggedIn();
        // No payer is set, so the stub answers 6001 and the result must be FAIL.
        pay();
        click(text("支付"));
        JSONObject result = payResult();
        assertEquals("FAIL", result.getString("OrderStatusCode"));
        assertEquals("支付失败", result.getString("ResultDesc"));
        // pay_channel=0 is the channel for which the server returns Alipay-style order info.
        assertTrue(since().contains("pay_channel=0"));
    }

    @Test
    public void alipayPaidIsConfirmedByTheServer() throws Exception {
        loggedIn();
        final String[] paid = new String[1];
        // The order is marked paid on the server before 9000 is returned, so the plug-in's status
        // query that follows finds it paid.
        PayTask.testPayment = orderInfo -> {
            assertTrue(orderInfo, orderInfo.contains("total_amount=1.0"));
            paid[0] = tradeNo(orderInfo);
            server.markPaid(paid[0]);
            return "9000";
        };
        pay();
        click(text("支付"));
        JSONObject result = payResult();
        assertEquals("SUCCESS", result.getString("OrderStatusCode"));
        assertEquals("支付成功", result.getString("ResultDesc"));
        // The reported TradeNo must be the out_trade_no the server put in the order info.
        assertEquals(paid[0], result.getString("TradeNo"));
    }

    @Test
    public void alipayOrderCarriesTheGoodsAsGivenWithAMissingInfo() throws Exception {
        loggedIn();
        final String[] order = new String[1];
        PayTask.testPayment = orderInfo -> {
            order[0] = orderInfo;
            return "6001";
        };
        // Null goods info must go out as an empty body. The ampersand and spaces in the goods name
        // must be URL-encoded, or they would split the order info into extra fields.
        Dc_PandapayActivity.instance().Pay("T2", "金币 & 钻石", null, 1, 0.1f);
        startLaunched(game);
        click(text("支付"));
        assertEquals("FAIL", payResult().getString("OrderStatusCode"));
        assertTrue(order[0], order[0].contains("&subject=" + URLEncoder.encode("金币 & 钻石", "UTF-8")
                + "&body=&total_amount=0.1"));
    }

    @Test
    public void alipayPaidButNeverConfirmedStopsPollingAfterElevenQueries() throws Exception {
        loggedIn();
        // The payer claims 9000 but never calls markPaid, so every status query answers unpaid
        // until the plug-in gives up.
        PayTask.testPayment = orderInfo -> "9000";
        pay();
        click(text("支付"));
        JSONObject result = payResult();
        assertEquals("WAITTOPAY", result.getString("OrderStatusCode"));
        // Counts occurrences of the path: n occurrences split the request log into n+1 pieces.
        assertEquals(11, since().split("/orderRoute/order_status").length - 1);
    }

    @Test
    public void closingThePayDialogCancels() throws Exception {
        loggedIn();
        pay();
        assertTrue(dialog().isShowing());
        // The close button is found as an ImageButton. Cancelling there must happen before any
        // order is created.
        click(find(v -> v instanceof ImageButton));
        JSONObject result = payResult();
        assertEquals("FAIL", result.getString("OrderStatusCode"));
        assertEquals("取消支付", result.getString("ResultDesc"));
        assertFalse(since().contains("create_order"));
    }

    @Test
    public void payingWhenNotLoggedInReportsTheServersRefusal() throws Exception {
        // loggedIn is skipped here, so the server refuses create_order and its description is
        // passed through with ERR.
        pay();
        click(text("支付"));
        JSONObject result = payResult();
        assertEquals("ERR", result.getString("OrderStatusCode"));
        assertEquals("用户未登录", result.getString("ResultDesc"));
    }

    private PandaPayBrowser openWeixinPayPage() throws Exception {
        loggedIn();
        Activity processing = pay();
        click(text("微信支付"));
        click(text("支付"));
        // The pay page starts only after the order is created, so the test waits for the
        // processing activity to start something.
        waitFor(() -> shadowOf(processing).peekNextStartedActivity() != null);
        return (PandaPayBrowser) startLaunched(processing);
    }

    @Test
    public void weixinIsOfferedOnlyWhenInstalled() {
        // Removing the Weixin package must hide its option, while the Alipay option is still
        // looked up.
        shadowOf(game.getPackageManager()).removePackage("com.tencent.mm");
        new DialogForPay(game).showChoosePayDialog(game, null);
        text("支付宝支付");
        assertNull(findOrNull(v -> v instanceof TextView && "微信支付".equals(((TextView) v).getText().toString())));
    }

    @Test
    public void payingBeforeTheSdkIsSetUpAnswersErr() throws Exception {
        // The static client is nulled by reflection to act as an SDK that was never set up. The
        // finally block restores it so later tests still work.
        Field client = PaySDKCoreService.class.getDeclaredField("client");
        client.setAccessible(true);
        Object saved = client.get(null);
        client.set(null, null);
        final String[] result = new String[1];
        try {
            new PaySDKCoreService().subscribe(game, "1", "g", "i", 1, 1f, recordInto(result));
        } finally {
            client.set(null, saved);
        }
        // The third word is the trade number, which stays null because no order was made.
        assertEquals("ERR 未知错误 null", result[0]);
    }

    @Test
    public void weixinH5OpensThePayPageAndReportsTheStatusOnLeaving() throws Exception {
        PandaPayBrowser browser = openWeixinPayPage();
        String tradeNo = browser.getIntent().getStringExtra(Code.OutTradeNo.name());
        WebView page = (WebView) shadowOf(browser).getContentView();
        // The page must load the mweb_url that the server returns for pay channel 3.
        assertEquals("http://api.example/orderRoute/wx_h5_pay?out_trade_no=" + tradeNo,
                shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepay");
        Intent weixin = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("weixin://wap/pay?prepay", weixin.getDataString());

        // Going back triggers the status query. The order is unpaid, so the result is WAITTOPAY,
        // and the browser must be finishing.
        browser.onBackPressed();
        JSONObject result = payResult();
        assertEquals("WAITTOPAY", result.getString("OrderStatusCode"));
        assertEquals("未支付", result.getString("ResultDesc"));
        assertEquals(tradeNo, result.getString("TradeNo"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void weixinH5PaidReportsSuccess() throws Exception {
        PandaPayBrowser browser = openWeixinPayPage();
        // The order is paid before leaving, so the query made on back sees it paid.
        server.markPaid(browser.getIntent().getStringExtra(Code.OutTradeNo.name()));
        browser.onBackPressed();
        assertEquals("SUCCESS", payResult().getString("OrderStatusCode"));
    }
}

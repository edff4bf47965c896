/*
 * Checks how queryOrderStatus and finishWXH5Callback turn server answers into an OrderStatusCode
 * and text. The first test creates a real order on the shared fake server and follows it from
 * unpaid to paid. The second points http.proxyPort at a local canned server whose reply body the
 * test sets before each call, then restores the port. Each query blocks in waitFor until the
 * handler fills answer.
 */
package com.jalvidex.pandapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.SharedPreferUtil;
import cn.galsavo.core.handler.QueryOrderHnadler;
import cn.galsavo.core.service.PaySDKCoreService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class QueryOrderTest extends PandaTestBase {

    /**
     * Written by the query callback. It is cleared before each query so that waitFor waits for the
     * new reply, not the previous one.
     */
    private String answer;

    /** Makes sure the SDK has been set up, as the game's first call does. */
    private PaySDKCoreService service() {
        Dc_PandapayActivity.instance().AboutUs();
        startLaunched(game);
        return PaySDKCoreService.getInstance();
    }

    private String query(String tradeNo) {
        answer = null;
        service().queryOrderStatus(tradeNo, new QueryOrderHnadler() {
            @Override
            public void onResult(OrderStatusCode resultCode, String resultDesc) {
                answer = resultCode + " " + resultDesc;
            }
        });
        waitFor(() -> answer != null);
        return answer;
    }

    @Test
    public void queryReportsTheOrdersStatus() throws Exception {
        String userId = loggedIn();
        // The order is created with a direct POST, skipping the pay dialog, so only the query path
        // is under test.
        String tradeNo = new JSONObject(post("/orderRoute/create_order", "user_id=" + userId
                + "&app_no=A0001&app_trade_no=1&goods_name=g&goods_info=i&count=1&sale_price=6&pay_channel=0"))
                .getJSONObject("data").getString("out_trade_no");
        assertTrue(service().isLogin(game));
        assertEquals("WAITTOPAY 未支付", query(tradeNo));
        server.markPaid(tradeNo);
        assertEquals("SUCCESS 支付成功", query(tradeNo));
        // An unknown trade number is refused by the server, and its description comes back with
        // ERR.
        assertEquals("ERR 订单不存在", query("NOSUCHORDER"));
        // Clearing the stored USER_ID must make isLogin false, so the login state is read from
        // that preference.
        SharedPreferUtil.clean(game, SharedPreferUtil.USER_ID);
        assertFalse(service().isLogin(game));
    }

    @Test
    public void statusTextsAndBadAnswersMapToCodes() throws Exception {
        service();
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port.
        HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        canned.start();
        // Only the proxy port is switched, so the plug-in's requests reach the canned server until
        // the finally block.
        System.setProperty("http.proxyPort", String.valueOf(canned.getAddress().getPort()));
        try {
            // Each body keeps resultCode 100 and changes only order_status. The expected answer
            // keeps that status text as its description.
            body[0] = status("支付失败");
            assertEquals("FAIL 支付失败", query("T"));
            body[0] = status("已退款");
            assertEquals("ERR 已退款", query("T"));
            body[0] = status("未支付成功");
            assertEquals("SUCCESS 未支付成功", query("T"));
            // A reply that isn't JSON must give an ERR whose text starts with the system-error
            // message.
            body[0] = "not json";
            assertTrue(answer, query("T").startsWith("ERR 系统错误"));

            final String[] result = new String[1];
            // subscribe registers recordInto(result) as the callback that finishWXH5Callback
            // reports into.
            PaySDKCoreService.getInstance().subscribe(game, "1", "g", "i", 1, 1f, recordInto(result));
            PaySDKCoreService wx = PaySDKCoreService.getInstance();
            // A null answer, malformed JSON and a refusal (resultCode 101) each give the same
            // system error with a null trade number.
            wx.finishWXH5Callback(null);
            assertEquals("ERR 系统错误，请稍后再试 null", result[0]);
            wx.finishWXH5Callback("{bad");
            assertEquals("ERR 系统错误，请稍后再试 null", result[0]);
            wx.finishWXH5Callback("{\"resultCode\":101,\"resultDesc\":\"订单不存在\"}");
            assertEquals("ERR 系统错误，请稍后再试 null", result[0]);
            wx.finishWXH5Callback(status("已关闭"));
            // A successful answer whose status is 已关闭 maps to FAIL and carries the trade number T9
            // from its data.
            assertEquals("FAIL 已关闭 T9", result[0]);
        } finally {
            // Runs even when an assert fails, so later tests reach the shared fake server again.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            canned.stop(0);
        }
    }

    /**
     * Builds a successful reply for trade number T9 with the given order_status text.
     */
    private static String status(String text) {
        return "{\"resultCode\":100,\"resultDesc\":\"ok\",\"data\":{\"out_trade_no\":\"T9\",\"order_status\":\""
                + text + "\"}}";
    }
}

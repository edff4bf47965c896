/*
 * Stand-in for the pay server named in Config (http://api.example), which can't be had here.
 * JDK only; state lives in memory. Run: java stubs/payserver/PandaServer.java PORT, then point the
 * plug-in at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Verification codes are
 * printed on the console in place of an SMS. Nothing here pays an order: only a test's own call to
 * markPaid does.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PandaServer {
    private static final int SUCCESS = 100;
    private static final int REFUSED = 101;

    private static class Account { String userId; String password; }
    private static class Code { String code; String userId; }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Boolean> paidOrders = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextOrder = 1;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        PandaServer s = new PandaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PandaServer listening on 127.0.0.1:" + s.port());
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public PandaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The payer's part, for tests only: the order becomes paid. */
    public synchronized void markPaid(String outTradeNo) {
        paidOrders.replace(outTradeNo, true);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("PandaServer " + ex.getRequestMethod() + " " + path + " " + body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        int status = 200;
        synchronized (this) {
            switch (path) {
                case "/userRoute/get_ver_code": answer = verCode(form.get("mobile")); break;
                case "/userRoute/regist": answer = regist(form); break;
                case "/userRoute/login": answer = login(form); break;
                case "/userRoute/forget_password": answer = forgetPassword(form.get("mobile")); break;
                case "/userRoute/reset_password": answer = resetPassword(form); break;
                case "/orderRoute/create_order": answer = createOrder(form); break;
                case "/orderRoute/order_status": answer = orderStatus(form.get("out_trade_no")); break;
                default: status = 404; answer = refuse("未知接口 " + path);
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String verCode(String mobile) {
        if (isEmpty(mobile)) return refuse("手机号不能为空");
        Code old = codes.get(mobile);
        String userId = old != null ? old.userId : String.valueOf(nextUserId++);
        return ok("获取验证码成功", "\"user_id\":" + quote(sendCode(mobile, userId)));
    }

    /** Makes a new code for the phone and prints it, the stand-in for the SMS. */
    private String sendCode(String mobile, String userId) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.userId = userId;
        codes.put(mobile, c);
        System.out.println("PandaServer SMS to " + mobile + ": verification code " + c.code);
        return userId;
    }

    /** Takes the phone's code when both code and user id are the ones issued; else null. */
    private Code takeCode(Map<String, String> form) {
        Code c = codes.get(form.get("mobile"));
        if (c == null || !c.code.equals(form.get("ver_code")) || !c.userId.equals(form.get("user_id"))) {
            return null;
        }
        codes.remove(form.get("mobile"));
        return c;
    }

    private String regist(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (accounts.containsKey(mobile)) return refuse("该手机号已注册");
        if (isEmpty(form.get("password"))) return refuse("密码不能为空");
        Code c = takeCode(form);
        if (c == null) return refuse("验证码错误");
        Account a = new Account();
        a.userId = c.userId;
        a.password = form.get("password");
        accounts.put(mobile, a);
        return ok("注册成功", "\"user_id\":" + quote(a.userId));
    }

    private String login(Map<String, String> form) {
        Account a = accounts.get(form.get("mobile"));
        if (a == null || !a.password.equals(form.get("password"))) return refuse("手机号或密码错误");
        return ok("登录成功", "\"user_id\":" + quote(a.userId));
    }

    private String forgetPassword(String mobile) {
        Account a = accounts.get(mobile);
        if (a == null) return refuse("该手机号未注册");
        return ok("获取验证码成功", "\"user_id\":" + quote(sendCode(mobile, a.userId)));
    }

    private String resetPassword(Map<String, String> form) {
        Account a = accounts.get(form.get("mobile"));
        if (a == null) return refuse("该手机号未注册");
        if (isEmpty(form.get("new_password"))) return refuse("密码不能为空");
        if (takeCode(form) == null) return refuse("验证码错误");
        a.password = form.get("new_password");
        return ok("密码修改成功", "\"user_id\":" + quote(a.userId));
    }

    private String createOrder(Map<String, String> form) {
        String userId = form.get("user_id");
        if (isEmpty(userId) || accounts.values().stream().noneMatch(a -> a.userId.equals(userId))) {
            return refuse("用户未登录");
        }
        BigDecimal total;
        try {
            total = new BigDecimal(form.get("sale_price")).multiply(new BigDecimal(form.get("count")));
        } catch (RuntimeException e) {
            return refuse("订单金额错误");
        }
        String channel = form.get("pay_channel");
        String tradeNo = String.format("P%d%05d", System.currentTimeMillis(), nextOrder++);
        String sign;
        if ("0".equals(channel)) {
            sign = quote("out_trade_no=" + tradeNo + "&subject=" + encode(form.get("goods_name"))
                    + "&body=" + encode(form.get("goods_info")) + "&total_amount=" + total.toPlainString());
        } else if ("3".equals(channel)) {
            sign = "{\"mweb_url\":" + quote("http://api.example/orderRoute/wx_h5_pay?out_trade_no=" + tradeNo) + "}";
        } else {
            return refuse("不支持的支付渠道");
        }
        paidOrders.put(tradeNo, false);
        return ok("下单成功", "\"pay_channel\":" + channel + ",\"out_trade_no\":" + quote(tradeNo)
                + ",\"sign\":" + sign);
    }

    private String orderStatus(String tradeNo) {
        Boolean paid = tradeNo == null ? null : paidOrders.get(tradeNo);
        if (paid == null) return refuse("订单不存在");
        return ok("查询成功", "\"out_trade_no\":" + quote(tradeNo)
                + ",\"order_status\":" + quote(paid ? "支付成功" : "未支付"));
    }

    private static String ok(String desc, String data) {
        return "{\"resultCode\":" + SUCCESS + ",\"resultDesc\":" + quote(desc) + ",\"data\":{" + data + "}}";
    }

    private static String refuse(String desc) {
        return "{\"resultCode\":" + REFUSED + ",\"resultDesc\":" + quote(desc) + ",\"data\":{}}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}

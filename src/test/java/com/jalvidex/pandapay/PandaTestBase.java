/*
 * Each test class extends this base to run under Robolectric with its own game activity, one
 * PandaServer for the whole run, and System.out copied into a buffer. The app's HTTP calls reach
 * the server through the http proxy properties, while post talks to it directly. Tests drive
 * dialogs with find, type and click, wait with waitFor, and read results with sent and smsCode,
 * which scan the buffered console.
 */
package com.jalvidex.pandapay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.galsavo.core.common.OrderStatusCode;
import cn.galsavo.core.common.SharedPreferUtil;
import cn.galsavo.core.handler.SubscribeHandler;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import payserver.PandaServer;

/**
 * Plays the game's part for the tests: a game activity, the pay-server stand-in reached through the
 * proxy setting, and the console, where UnitySendMessage and the server's SMS lines are read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PandaTestBase {
    /**
     * Started by the first test and kept for the run, so accounts registered in one test still
     * exist in the next.
     */
    protected static PandaServer server;
    /**
     * Holds everything printed since the first test and is never cleared; mark and since give each
     * test its own tail.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Counter behind newPhone. It is static like the server, so no two tests in a run share a
     * number.
     */
    private static int phones = 0;
    private int mark;
    protected Activity game;

    @Before
    public void startGame() throws IOException {
        // Only the first test starts the server and installs the console copy; System.out stays
        // replaced for the rest of the run.
        if (server == null) {
            server = new PandaServer(0);
            final PrintStream original = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    // Single bytes go through the array overload, so both the real output and the
                    // buffer receive them.
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    original.write(b, off, len);
                    console.write(b, off, len);
                }
            }, true, "UTF-8"));
        }
        // Set before each test. HttpURLConnection honours these properties, so plain-http requests
        // made through it go to the local server whatever their host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // WeChat is installed, so the pay dialog (kept across tests) offers both pay types.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives code that works from the current Unity activity this test's activity, so
        // startLaunched(game) finds what the game's calls launched.
        UnityPlayer.currentActivity = game;
        // mark is a char offset into the decoded console, matching the substring in since(), so
        // lines printed by earlier tests are ignored.
        mark = console().length();
    }

    protected static String console() {
        return new String(console.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Polls every 10 ms for up to 15 seconds, idling the main looper between polls so posted work
     * such as HTTP callbacks and toasts can run. On timeout the whole console goes into the error.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; console:\n" + console());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the first UnitySendMessage to DcPandaPayManage.method since the test began. */
    protected String sent(String method) {
        // The method name goes into the regex as is. (.*) is greedy but cannot cross the newline,
        // so it captures the rest of that line up to its last ')': for onLogoutFail(未登录) it
        // returns 未登录.
        final Pattern line = Pattern.compile("UnitySendMessage DcPandaPayManage\\." + method + "\\((.*)\\)\\n");
        final Matcher[] found = new Matcher[1];
        waitFor(() -> (found[0] = line.matcher(since())).find());
        return found[0].group(1);
    }

    protected String since() {
        return console().substring(mark);
    }

    /** A pay handler that records "code desc tradeNo" in result[0]. */
    protected static SubscribeHandler recordInto(final String[] result) {
        return new SubscribeHandler() {
            @Override
            public void onResult(OrderStatusCode code, String desc, String tradeNo) {
                result[0] = code + " " + desc + " " + tradeNo;
            }
        };
    }

    /** Starts the activity that the game's last call launched, as Android would. */
    protected Activity startLaunched(Activity from) {
        // getNextStartedActivity consumes the intent, so each launch can be started once. The
        // class is loaded from the intent's component name, and the looper is idled so the new
        // dialog is showing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity started = (Activity) Robolectric.buildActivity(intentClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog shown last, passing over the loading spinner. */
    protected static Dialog dialog() {
        // Searches from the newest shown dialog backwards, skipping any ProgressDialog, so a
        // loading spinner over the form is never returned.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof android.app.ProgressDialog)) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    protected static View findOrNull(Predicate<View> match) {
        return find(dialog().getWindow().getDecorView(), match);
    }

    protected static View find(Predicate<View> match) {
        View found = findOrNull(match);
        if (found == null) {
            throw new AssertionError("no such view in the dialog");
        }
        return found;
    }

    /**
     * Pre-order depth-first search: a matching parent wins over its children, and children are
     * tried in order, so the first match in layout order is returned.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View text(final String text) {
        // Matches the whole text exactly. Buttons are found too, since Button extends TextView.
        return find(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    protected static void type(String tag, String text) {
        ((EditText) find(v -> tag.equals(v.getTag()))).setText(text);
    }

    protected static void typeCode(String code) {
        ((EditText) find(v -> v instanceof EditText && "验证码".equals(((EditText) v).getHint()))).setText(code);
    }

    protected static String field(String tag) {
        return ((EditText) find(v -> tag.equals(v.getTag()))).getText().toString();
    }

    protected static void click(View view) {
        view.performClick();
        // Idling after the click lets any dialog change or toast it posted take effect before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickTag(String tag) {
        click(find(v -> tag.equals(v.getTag())));
    }

    protected static String newPhone() {
        // 139 plus the counter padded to eight digits: the first call gives 13900000001 and the
        // next 13900000002, always eleven digits that isMobileNO accepts.
        return String.format("139%08d", ++phones);
    }

    /** The verification code last printed for the phone, waiting for it if need be. */
    protected static String smsCode(String mobile) {
        // Scans the whole console and keeps the last match, so after a resend the newest code is
        // returned. Numbers are unique within a run, so an earlier test's code is never picked up.
        Pattern sms = Pattern.compile("SMS to " + mobile + ": verification code (\\d{6})");
        final String[] code = new String[1];
        waitFor(() -> {
            Matcher m = sms.matcher(console());
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Registers an account on the server directly and returns its user id. */
    protected static String registerAccount(String mobile, String password) throws Exception {
        // get_ver_code answers with the user id under data.user_id and prints the SMS line that
        // smsCode reads. regist then sends that code and that id together.
        String userId = new JSONObject(post("/userRoute/get_ver_code", "mobile=" + mobile))
                .getJSONObject("data").getString("user_id");
        post("/userRoute/regist", "mobile=" + mobile + "&password=" + password + "&app_no=A0001&ver_code="
                + smsCode(mobile) + "&user_id=" + userId);
        return userId;
    }

    /** A registered account whose id the game has stored, as after a login. */
    protected String loggedIn() throws Exception {
        // Only writes the id through SharedPreferUtil; no login request is made.
        String userId = registerAccount(newPhone(), "secret1");
        SharedPreferUtil.write(game, SharedPreferUtil.USER_ID, userId);
        return userId;
    }

    protected static String post(String path, String form) throws IOException {
        // NO_PROXY bypasses the proxy properties, so this request goes straight to the server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path)
                .openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // A non-2xx answer makes getInputStream throw. The \A delimiter reads the whole body as
        // one token, and an empty body makes next throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}

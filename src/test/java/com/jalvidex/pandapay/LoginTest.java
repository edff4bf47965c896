/*
 * Logs in through the dialog against accounts registered directly on the server, and checks what
 * is stored and what is sent back to the game.
 */
package com.jalvidex.pandapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import cn.galsavo.core.common.SharedPreferUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PandaTestBase {

    private void logIn(String mobile, String password) {
        Dc_PandapayActivity.instance().Login();
        startLaunched(game);
        type("userName", mobile);
        type("passWord", password);
        clickTag("loginBtn");
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        String mobile = newPhone();
        String userId = registerAccount(mobile, "secret1");
        logIn(mobile, "secret1");
        // onLoginSuccess carries JSON with UserId and ResultDesc, and the id is also stored under
        // user_id.
        JSONObject answer = new JSONObject(sent("onLoginSuccess"));
        assertEquals(userId, answer.getString("UserId"));
        assertEquals("登录成功", answer.getString("ResultDesc"));
        assertEquals(userId, SharedPreferUtil.read(game, "user_id"));
    }

    @Test
    public void passwordIsStoredOnlyWhileRememberIsChecked() throws Exception {
        String mobile = newPhone();
        registerAccount(mobile, "secret1");
        logIn(mobile, "secret1");
        sent("onLoginSuccess");
        assertEquals("secret1", SharedPreferUtil.read(game, "app_password"));

        Dc_PandapayActivity.instance().Login();
        startLaunched(game);
        // The stored password is prefilled when the dialog opens again.
        assertEquals("secret1", field("passWord"));
        click(find(v -> v instanceof CheckBox));
        // Clearing the remember box wipes the stored password at once, and logging in while it is
        // cleared does not store it again.
        assertEquals("", SharedPreferUtil.read(game, "app_password"));
        clickTag("loginBtn");
        waitFor(() -> !dialog().isShowing());
        assertEquals("", SharedPreferUtil.read(game, "app_password"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndBackCancels() throws Exception {
        String mobile = newPhone();
        registerAccount(mobile, "secret1");
        logIn(mobile, "wrong1");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog().isShowing());
        // After the server's refusal the dialog stays open. A two-letter password is then refused
        // by the dialog's own check.
        type("passWord", "ab");
        clickTag("loginBtn");
        assertEquals("密码有误", ShadowToast.getTextOfLatestToast());

        click(find(v -> v instanceof android.widget.ImageButton));
        // The back button cancels with a CANCEL result, and no user id is stored.
        assertEquals("{\"ResultDesc\":\"CANCEL\"}", sent("onLoginFail"));
        assertEquals("", SharedPreferUtil.read(game, "user_id"));
    }
}

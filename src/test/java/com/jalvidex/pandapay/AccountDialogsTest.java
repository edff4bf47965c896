/*
 * Drives the login dialog's register, forgot-password and login screens by tag, hint and text,
 * against the local server. The server's SMS codes are read from the console.
 */
package com.jalvidex.pandapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.galsavo.core.common.DialogTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountDialogsTest extends PandaTestBase {

    /**
     * Login() launches an activity from the game, and startLaunched starts it so its dialog
     * appears.
     */
    private void openLogin() {
        Dc_PandapayActivity.instance().Login();
        startLaunched(game);
    }

    private static void expectToast(String text) {
        // Waits, because the toast appears only after the server's answer reaches the main thread.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Full registration: after 注册成功 the dialog switches back to 游戏登录 with the phone prefilled, and
     * the new password then logs in.
     */
    @Test
    public void registerReturnsToLoginWithThePhone() {
        String mobile = newPhone();
        openLogin();
        clickTag("registBtn");
        assertEquals("游戏注册", dialogTitle());
        type("userName", mobile);
        click(text("获取验证码"));
        typeCode(smsCode(mobile));
        type("passWord", "secret1");
        type("verifyPassWord", "secret1");
        clickTag("registBtn");
        expectToast("注册成功");
        waitFor(() -> "游戏登录".equals(dialogTitle()));
        assertEquals(mobile, field("userName"));

        type("passWord", "secret1");
        clickTag("loginBtn");
        assertTrue(sent("onLoginSuccess").contains("UserId"));
    }

    /**
     * The dialog's own checks come in a fixed order, each shown as a toast: phone, password,
     * confirmation, match, then the code. A wrong code that passes them is refused by the server.
     */
    @Test
    public void registerChecksItsInputAndShowsRefusals() {
        String mobile = newPhone();
        openLogin();
        clickTag("registBtn");
        type("userName", "12345");
        click(text("获取验证码"));
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        type("userName", mobile);
        clickTag("registBtn");
        assertEquals("密码有误", ShadowToast.getTextOfLatestToast());
        type("passWord", "secret1");
        clickTag("registBtn");
        assertEquals("确认密码有误", ShadowToast.getTextOfLatestToast());
        type("verifyPassWord", "secret2");
        clickTag("registBtn");
        assertEquals("输入的密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type("verifyPassWord", "secret1");
        typeCode("1");
        clickTag("registBtn");
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());

        click(text("获取验证码"));
        smsCode(mobile);
        // Once a code is sent, the button shows a 60-second countdown and is disabled.
        assertFalse(text("60秒后重新获取").isEnabled());
        // Picks a six-digit code sure to differ from the one sent, so the server answers 验证码错误 and
        // the dialog stays on registration.
        typeCode("000000".equals(smsCode(mobile)) ? "111111" : "000000");
        clickTag("registBtn");
        expectToast("验证码错误");
        assertEquals("游戏注册", dialogTitle());
    }

    /**
     * The reset goes through the dialog. Afterwards the old password is refused with the server's
     * message, and the new one logs in as the same user id.
     */
    @Test
    public void resetPasswordThenTheNewOneLogsIn() throws Exception {
        String mobile = newPhone();
        String userId = registerAccount(mobile, "secret1");
        openLogin();
        click(text("忘记密码"));
        assertEquals("忘记密码", dialogTitle());
        type("userName", mobile);
        click(text("获取验证码"));
        String code = smsCode(mobile);
        typeCode(code);
        type("passWord", "newpass");
        type("verifyPassWord", "newpass");
        clickTag("resetPasswordBtn");
        expectToast("密码修改成功");
        waitFor(() -> "游戏登录".equals(dialogTitle()));
        assertEquals(mobile, field("userName"));

        type("passWord", "secret1");
        clickTag("loginBtn");
        expectToast("手机号或密码错误");
        type("passWord", "newpass");
        clickTag("loginBtn");
        assertTrue(sent("onLoginSuccess").contains(userId));
    }

    /**
     * On the forgot screen, a phone that was never registered is refused when it asks for a code.
     */
    @Test
    public void forgetRefusesAnUnknownPhone() {
        openLogin();
        click(text("忘记密码"));
        type("userName", newPhone());
        click(text("获取验证码"));
        expectToast("该手机号未注册");
    }

    /**
     * A valid number has eleven digits with a second digit from 3 to 9. The wrong length, a second
     * digit of 2, empty and null are all refused.
     */
    @Test
    public void mobileNumbersAreElevenDigitsStartingOneThreeToNine() {
        assertTrue(DialogTools.isMobileNO("13912345678"));
        assertTrue(DialogTools.isMobileNO("19912345678"));
        assertFalse(DialogTools.isMobileNO("12912345678"));
        assertFalse(DialogTools.isMobileNO("1391234567"));
        assertFalse(DialogTools.isMobileNO("139123456789"));
        assertFalse(DialogTools.isMobileNO(""));
        assertFalse(DialogTools.isMobileNO(null));
    }

    /** The dialog's title: the first text in it. */
    private static String dialogTitle() {
        // Depth-first search returns the first TextView in the dialog's tree, which is taken as
        // the title.
        return ((android.widget.TextView) find(v -> v instanceof android.widget.TextView)).getText().toString();
    }
}

/*
 * Checks the game-facing logout and user-centre calls on Dc_PandapayActivity. Each call launches
 * an activity that the test then starts.
 */
package com.jalvidex.pandapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.TextView;

import cn.galsavo.core.common.SharedPreferUtil;

import org.json.JSONObject;
import org.junit.Test;

public class GameCallsTest extends PandaTestBase {

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        String userId = loggedIn();
        Dc_PandapayActivity.instance().Logout();
        // The logout activity finishes at once, reports the old user id and leaves user_id stored
        // as an empty string.
        assertTrue(startLaunched(game).isFinishing());
        JSONObject answer = new JSONObject(sent("onLogoutSuccess"));
        assertEquals(userId, answer.getString("UserId"));
        assertEquals("", SharedPreferUtil.read(game, "user_id"));
    }

    @Test
    public void logoutWhenNotLoggedInFails() {
        Dc_PandapayActivity.instance().Logout();
        startLaunched(game);
        // With no stored user, the failure message is 未登录.
        assertEquals("未登录", sent("onLogoutFail"));
    }

    @Test
    public void userCentreShowsTheAccountOrNotLoggedIn() throws Exception {
        Dc_PandapayActivity.instance().AboutUs();
        startLaunched(game);
        assertEquals("用户中心", ((TextView) find(v -> v instanceof TextView)).getText().toString());
        // With no user id stored the card reads 未登录. Its only ImageButton, the back button,
        // dismisses the dialog.
        text("未登录");
        click(find(v -> v instanceof ImageButton));
        assertFalse(dialog().isShowing());

        String userId = loggedIn();
        SharedPreferUtil.write(game, SharedPreferUtil.APP_ACCOUNT, "13900000099");
        Dc_PandapayActivity.instance().AboutUs();
        startLaunched(game);
        // Once logged in, the line holding the user id also carries the stored account.
        String shown = ((TextView) find(v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains(userId))).getText().toString();
        assertTrue(shown, shown.contains("13900000099"));
    }
}

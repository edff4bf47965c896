/*
 * Reads the call from system properties, then makes it on Dc_PandapayActivity, directly for Pay
 * and by reflection otherwise. It then starts the PandapayProcesingActivity that was launched and
 * runs the main looper for about a second. Last, it prints the text of the latest dialog if one is
 * still showing.
 */
package com.jalvidex.pandapay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the Unity game's part: makes the call named by -Dcall (Login, Logout, Pay, AboutUs) on
 * Dc_PandapayActivity, starts the activity it launches, and prints the dialog then showing. The
 * UnitySendMessage lines are printed by the Unity stand-in. Pay takes -Dgoods, -Dcount, -Dprice.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The launched intent is read from game below, so game must be the current activity before
        // the call.
        UnityPlayer.currentActivity = game;
        String call = System.getProperty("call", "Login");
        if (call.equals("Pay")) {
            Dc_PandapayActivity.instance().Pay("1", System.getProperty("goods", "金币"), "example",
                    Integer.parseInt(System.getProperty("count", "1")),
                    Float.parseFloat(System.getProperty("price", "6")));
        } else {
            // getMethod needs a public method with no arguments. Any other name throws
            // NoSuchMethodException, which ends the run.
            Dc_PandapayActivity.class.getMethod(call).invoke(Dc_PandapayActivity.instance());
        }
        Intent launched = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(PandapayProcesingActivity.class, launched).setup();
        // 50 rounds of idling plus a 20 ms sleep each come to about one second. This lets
        // background work post its results to the main thread before the dialog is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog showing: " + texts(dialog.getWindow().getDecorView()).trim());
        } else {
            System.out.println("no dialog showing");
        }
    }

    /**
     * Walks the views depth-first. Each non-empty TextView adds " [text]" with newlines turned
     * into spaces, so a group holding "支付" and "" gives " [支付]". The caller trims the leading
     * space.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return text.isEmpty() ? "" : " [" + text.replace('\n', ' ') + "]";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}

/*
 * Exercises DcTools and ToolActivity against Robolectric shadows. Notifications are scheduled
 * through the alarm manager and posted only when the alarm fires. Clipboard text is read back from
 * a background thread, and saved photos are announced to the media scanner with a toast.
 */
package com.jalvidex.nativefuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.jalvidex.dctool.ToolActivity;
import com.jalvidex.pandapay.PandaTestBase;

import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class NativeToolsTest extends PandaTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the alarm manager does when the alarm's time comes. */
    private void fireAlarms() {
        // Sends each scheduled alarm's PendingIntent by hand, then idles the main looper so the
        // carried broadcast is delivered and its receiver posts the notification.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            try {
                alarm.operation.send();
            } catch (PendingIntent.CanceledException cancelled) {
                // a cancelled alarm delivers nothing
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationIsPostedWhenItsAlarmFires() {
        long now = SystemClock.elapsedRealtime();
        DcTools.instance().setNotification(90, "体力已满", "快回来玩", 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The first argument of setNotification is in seconds: 90 becomes 90000 ms past
        // elapsedRealtime, on the wake-up elapsed clock.
        assertEquals(now + 90000, alarm.getTriggerAtMs());
        // Nothing is posted under id 7 until the alarm fires.
        assertNull(shadowOf(notifications()).getNotification(7));

        fireAlarms();
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertNotNull(posted);
        assertEquals("体力已满", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快回来玩", posted.extras.getString(Notification.EXTRA_TEXT));
        // The posted notification carries the channel id that DcTools declares.
        assertEquals(DcTools.CHANNEL_ID, posted.getChannelId());
    }

    @Test
    public void cancelledNotificationIsNeverPosted() {
        DcTools.instance().setNotification(60, "t", "x", 3);
        // Cancelling by the same id before the alarm fires leaves nothing posted. The alarm is
        // either gone, or its PendingIntent is cancelled, which fireAlarms swallows.
        DcTools.instance().cancelAllNotification(3);
        fireAlarms();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void copiedTextIsReadBackOffTheUiThread() throws Exception {
        DcTools.instance().setText("兑换码 ABC-123");
        FutureTask<String> read = new FutureTask<>(() -> DcTools.instance().getText());
        // getText runs on a fresh thread while waitFor keeps idling the main looper. A read that
        // hands work to the main thread and waits for it can therefore still complete.
        new Thread(read).start();
        waitFor(read::isDone);
        assertEquals("兑换码 ABC-123", read.get());
    }

    @Test
    public void savedPhotoIsScannedIntoTheGallery() {
        DcTools.instance().savePhoto("shot1.png", "已保存");
        assertScanned("shot1.png", "已保存");
        // Both entry points are checked the same way: the latest broadcast must be a media scan of
        // the file under DCIM/Camera, and the given toast must have been shown.
        ToolActivity.instance().savePhoto("shot2.png", "保存成功");
        assertScanned("shot2.png", "保存成功");
    }

    private void assertScanned(String name, String toast) {
        // Idles first so that broadcasts and toasts posted to the main thread have been processed.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/DCIM/Camera/" + name, scan.getDataString());
        assertTrue(ShadowToast.showedToast(toast));
    }
}

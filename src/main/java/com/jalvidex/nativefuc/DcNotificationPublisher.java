/*
 * Reads the Notification and its int id from the firing intent's extras, under the keys held in
 * the two static fields, and posts it through the system NotificationManager.
 */
package com.jalvidex.nativefuc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by DcTools.setNotification and posts its notification under its id.
 */
public class DcNotificationPublisher extends BroadcastReceiver
{
	public static String NOTIFICATION_ID = "notification-id";
	public static String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager vNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification vNotification = intent.getParcelableExtra(NOTIFICATION);
		// A missing id falls back to 0. Posting again under the same id replaces the earlier
		// notification.
		int vId = intent.getIntExtra(NOTIFICATION_ID, 0);
		vNotificationManager.notify(vId, vNotification);
	}
}

/*
 * Native helpers run against Unity's current activity: they schedule and cancel delayed local
 * notifications through AlarmManager broadcasts to DcNotificationPublisher, ask the media scanner
 * to index a photo and show a toast, and write or read plain-text clipboard content. Each method
 * reads UnityPlayer.currentActivity when it is called, so an activity must be present. Scheduling
 * and cancelling must use the same id, because the broadcast PendingIntent is matched by that id
 * as request code and by an Intent aimed at the same component.
 */
package com.jalvidex.nativefuc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DcTools
{
	/**
	 * Every constructor call overwrites this, so a later new DcTools() replaces what instance()
	 * returns.
	 */
	static DcTools INSTANCE = null;
	public DcTools()
	{
		INSTANCE = this;
	}

	public static DcTools instance()
	{
		if(INSTANCE == null)
			INSTANCE = new DcTools();
		return INSTANCE;
	}

	public void cancelAllNotification(int iNotificationId)
	{
		Activity vUnityActivity = UnityPlayer.currentActivity;
        // Intent matching ignores extras, so this bare intent matches the one scheduled in
        // setNotification for the same id.
        Intent notificationIntent = new Intent(vUnityActivity, DcNotificationPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(vUnityActivity, iNotificationId , notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) vUnityActivity.getSystemService(Context.ALARM_SERVICE);
		try
		{
			// Failures are swallowed, so a cancel that cannot run is silent.
			alarmManager.cancel(pendingIntent);
		}
		catch (Exception ign)
		{
		}
	}


	static public String CHANNEL_ID = "dc_channel_id";
	static public String CHANNEL_NAME = "dc_channel_name";
	static public String CHANNEL_DESCRIPTION = "dc_channel_description";
	
	@TargetApi(26)
	public void setNotification(long iDelay, String iTitle, String iText, int iNotificationId)
	{
		Activity vUnityActivity = UnityPlayer.currentActivity;
		NotificationManager vNotificationManager =  (NotificationManager) vUnityActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26 on; registering the same channel id again does not add a
		// second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel vChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,  NotificationManager.IMPORTANCE_DEFAULT);
			vChannel.setDescription(CHANNEL_DESCRIPTION);
			vNotificationManager.createNotificationChannel(vChannel);
		}
		int vIcon = 0;
		PackageManager vPM = vUnityActivity.getPackageManager();
		try
		{
			ApplicationInfo vAI = vPM.getApplicationInfo(vUnityActivity.getPackageName(), 0);
			// The app's own launcher icon becomes the small icon; it stays 0 if the package lookup
			// fails.
			vIcon = vAI.icon;
		}
		catch (PackageManager.NameNotFoundException ign)
		{
			vIcon = 0;
		}

		NotificationCompat.Builder vBuilder = new NotificationCompat.Builder(vUnityActivity, CHANNEL_ID);
		vBuilder.setContentTitle(iTitle)
        .setContentText(iText)
		.setAutoCancel(true)
		.setSmallIcon(vIcon)
		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// Tapping the notification reopens the activity class that was current when it was
		// scheduled.
		Intent intent = new Intent(vUnityActivity, vUnityActivity.getClass());
		PendingIntent activity = PendingIntent.getActivity(vUnityActivity, iNotificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		vBuilder.setContentIntent(activity);
		Notification notification = vBuilder.build();

		Intent notificationIntent = new Intent(vUnityActivity, DcNotificationPublisher.class);
		// The built Notification travels as a parcel in the broadcast extras, under the
		// publisher's keys, for it to post when the alarm fires.
		notificationIntent.putExtra(DcNotificationPublisher.NOTIFICATION_ID, iNotificationId);
		notificationIntent.putExtra(DcNotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(vUnityActivity, iNotificationId , notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// iDelay is in seconds: 30 becomes 30000 ms added to elapsedRealtime, which keeps counting
		// during sleep, and the WAKEUP type wakes the device to deliver.
		long delay = iDelay * 1000;
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager) vUnityActivity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	
	public void savePhoto(String iFileName, final String iMsg)
	{

		// Only asks the media scanner to index a file in the fixed camera folder; nothing is
		// written here.
		Intent n = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File("/sdcard/DCIM/Camera/"+iFileName);
		Uri uri = Uri.fromFile(file);
		n.setData(uri);
		UnityPlayer.currentActivity.sendBroadcast(n);

		final Activity vActivity = UnityPlayer.currentActivity;
		// Toasts must be shown from the UI thread.
		vActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(UnityPlayer.currentActivity, iMsg, Toast.LENGTH_SHORT).show();
				}
			}
		);
	}

	public void setText(final String iText)
	{
		final Activity vActivity = UnityPlayer.currentActivity;
		// The clipboard write is posted to the UI thread, so this returns before the clip is set.
		vActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					ClipData.Item vItem = new ClipData.Item(iText);
					String[] vMimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
					ClipData vCD = new ClipData(new ClipDescription("text_data", vMimeType), vItem);
					ClipboardManager vCM = (ClipboardManager)vActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					vCM.setPrimaryClip(vCD);
				}
			}
		);
	}

	public String getText()
	{
		final Activity vActivity = UnityPlayer.currentActivity;
		// Read the clipboard on the UI thread and wait for the result
		FutureTask<String> vFutureResult = new FutureTask<String>(new Callable<String>()
			{
				@Override
				public String call() throws Exception
				{
					String vResult = "";
					ClipboardManager vCM = (ClipboardManager)vActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData vCD = vCM.getPrimaryClip();
					if (vCD != null)
					{	
						// Only the first item's text is returned.
						vResult = vCD.getItemAt(0).getText().toString();
					}
					return vResult;
				}
			});
		// get() blocks the calling thread until the UI thread has run the task; any failure leaves
		// the empty string as the result.
		vActivity.runOnUiThread(vFutureResult);
		String vResult = "";
		try
		{
			vResult = vFutureResult.get();
		}
		catch (Exception ign)
		{
		}
		return vResult;	
	}


}

package com.gs.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import fkg.client.side.activity.MapApps;

/**
 * 推送通知: shows content in the status bar under the app's title; a tap opens activityClass (the
 * app's launch screen when it is null). id is the notification's number, so a later one with the
 * same id replaces it.
 */
public class MyNotificationUtil {

	private static final String CHANNEL_ID = "push";

	private Context context;
	private String content;
	private Class<?> activityClass;
	private String id;

	public MyNotificationUtil(Context context, String content,
			Class<?> activityClass, String id) {
		this.context = context;
		this.content = content;
		this.activityClass = activityClass;
		this.id = id;
	}

	public void sendNotification() {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent;
		if (activityClass != null) {
			intent = new Intent(context, activityClass);
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(
					context.getPackageName());
			if (intent == null) {
				intent = new Intent();
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int number = notificationId();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, number,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					MapApps.TITLE, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(MapApps.TITLE).setContentText(content)
				.setTicker(content).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(pendingIntent);
		manager.notify(number, builder.build());
	}

	/** id as a number ("-1", "1234"); an id that is not one uses its hash. */
	private int notificationId() {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return String.valueOf(id).hashCode();
		}
	}
}

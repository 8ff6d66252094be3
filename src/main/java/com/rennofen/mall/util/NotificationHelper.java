/*
 * Posts one chat notification under a fixed id, so each show overwrites the previous one instead
 * of stacking. setCount must come before show, because the title is built from count when show
 * runs; count is 0 until it is set.
 */
package com.rennofen.mall.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.rennofen.mall.MyMsgActivity;

/**
 * The "N 条未读消息" notification of unread chat messages; tapping it opens the message list.
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "chat";
	private static final int NOTIFICATION_ID = 1;

	private Context context;
	private int count;

	public NotificationHelper(Context context) {
		this.context = context;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Shows the notification, replacing an earlier one.
	 */
	public void show() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 a notification needs a channel; creating one whose id already exists
			// leaves that channel as it was, so repeating this on every show keeps the existing
			// one.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, MyMsgActivity.class);
		// NEW_TASK lets the intent start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(count + " 条未读消息")
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		manager.notify(NOTIFICATION_ID, notification);
	}
}

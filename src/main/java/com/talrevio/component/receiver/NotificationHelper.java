/*
 * Builds notifications that are dismissed when tapped and use the default sound, vibration and
 * lights, then posts them through the system notification manager. Each post takes a new id from a
 * shared counter, so a new notification does not replace an earlier one.
 */
package com.talrevio.component.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.latteread3.android.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通知栏助手类
 */
public class NotificationHelper {

	/**
	 * The first id handed out is 256, because incrementAndGet adds before it returns. Being
	 * atomic, concurrent callers still get distinct ids.
	 */
	static AtomicInteger notificationIdCounter = new AtomicInteger(255);

	public static Notification getNotification(Context context, String title,
                                               String content, PendingIntent pendingIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title).setContentText(content)
				.setSmallIcon(R.mipmap.ic_logo);
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();
		// Assigning rather than OR-ing replaces any flags the builder set, leaving only
		// auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}


	public static void showNotification(Context context,
                                        Notification notification) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(nextNotificationId(), notification);
	}

	private static int nextNotificationId() {
		return notificationIdCounter.incrementAndGet();
	}
}

/*
 * Posts one low-priority, auto-cancelling notification whose tap sends a broadcast to
 * NoticeReceiver, and keeps the long text of the latest call in a static field. showNotification
 * builds the notification with the app's activity as context and gets its content intent from
 * createPendingIntent.
 */
package com.jalnoren.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalnoren.app.App;
import com.jalnoren.receiver.NoticeReceiver;

public class NotificationHelper {

    /**
     * Overwritten on each showNotification call; the bigContentText it holds is not given to the
     * builder.
     */
    public static String lastMessage;

    public static void showNotification(String title,
        String contentText,
        String bigContentText) {
        lastMessage = bigContentText;
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // setDefaults(0) below applies no default sound, vibration or lights.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getInstance().activity);
        // 点击时启动广播接收器
        mBuilder
            .setContentTitle(title)
            .setContentText(contentText)
            .setContentIntent(createPendingIntent(Notification.FLAG_AUTO_CANCEL))
            .setWhen(System.currentTimeMillis())
            .setDefaults(0)
            .setAutoCancel(true)
            .setOngoing(false)
            .setPriority(Notification.PRIORITY_LOW)
            .setSmallIcon(ThreadUtils.getResourceIdentifier("drawable","icon"));

        // The fixed id 1 makes each call replace the notification already shown instead of adding
        // another.
        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * The flag goes to PendingIntent.getBroadcast with FLAG_IMMUTABLE, which Android 12 and later
     * require of apps that target them; request code 1 is fixed.
     */
    private static PendingIntent createPendingIntent(int flag) {
        Intent intent = new Intent(App.getInstance(), NoticeReceiver.class);
        return PendingIntent.getBroadcast(App.getInstance(), 1, intent, flag | PendingIntent.FLAG_IMMUTABLE);
    }
}

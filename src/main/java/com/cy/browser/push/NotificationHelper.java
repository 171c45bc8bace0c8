/*
 * Posts a push notification whose tap opens the browser activity, carrying the URL that
 * PushMessageHandler last parsed, if any. handleMessage must run before this call so pendingUrl
 * belongs to the same message.
 */
package com.cy.browser.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.my.browserplus.BrowserActivity;

/**
 * 把推送消息显示为通知，点开进入浏览器（带网址时打开该网址）。
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "push";

    public static void showNotification(Context context, String title, String content, int notifyId, boolean silent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android 8.0 on; creating one that already exists with this
            // ID changes nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (PushMessageHandler.pendingUrl != null) {
            intent.putExtra("url", PushMessageHandler.pendingUrl);
        }
        // notifyId doubles as the request code, so notifications with different IDs keep separate
        // intents, and FLAG_UPDATE_CURRENT replaces the extras when an ID is reused.
        PendingIntent pending = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (silent) {
            // Clearing the defaults drops sound, vibration and lights together.
            builder.setDefaults(0).setSound(null);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        manager.notify(notifyId, builder.build());
    }
}

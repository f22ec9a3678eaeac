/*
 * Posts local notifications on the app's channel and can clear them all. Each post gets a new id,
 * so earlier notifications stay on screen. A tap brings MainActivity to the front instead of
 * stacking a new one.
 */
package com.daltario.lbjy.tool;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.daltario.lbjy.MainActivity;
import com.daltario.lbjy.R;
import com.facebook.react.bridge.ReadableMap;

/**
 * Local notifications that JavaScript posts with a "title" and a "content"; a tap opens MainActivity.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "RC_NOTIFICATION";
    /**
     * Counts up from 0 for the life of the process, so the first id is 1; it starts over after a
     * restart.
     */
    private static int notificationId;

    public static void sendLocalNotification(Context context, ReadableMap map) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity instead of starting
        // another. NEW_TASK lets a context that is not an activity start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A missing title or content leaves that field null. Request code 0 with UPDATE_CURRENT
        // makes every notification share one PendingIntent; the intent carries no extras, so they
        // all open the same screen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(map.hasKey("title") ? map.getString("title") : null)
                .setContentText(map.hasKey("content") ? map.getString("content") : null)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Tagged, so a local notification's id never replaces a push's.
        manager(context).notify("local", ++notificationId, builder.build());
    }

    public static void clearAllNotifications(Context context) {
        // Cancels every notification this app has shown, pushes included, not only the local ones.
        manager(context).cancelAll();
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

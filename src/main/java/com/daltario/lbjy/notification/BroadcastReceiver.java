/*
 * Rong push receiver that posts its own notification for each arriving message and opens
 * MainActivity on tap. On arrival, it builds a notification on channel "RC_NOTIFICATION" with the
 * push content as text. A tap on it goes through a back stack ending in MainActivity, and the
 * notification is posted under a new increasing id. A tap that the push library reports starts
 * MainActivity, reusing any existing instance.
 */
package com.daltario.lbjy.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.daltario.lbjy.MainActivity;
import com.daltario.lbjy.R;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class BroadcastReceiver extends PushMessageReceiver {


    /**
     * The count is shared by the receivers Android creates, one per broadcast, so the first id is 1.
     */
    private static Integer notificationCount = 0;

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Auto-cancel removes the notification once tapped; the defaults add sound, vibration and
        // lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "RC_NOTIFICATION")
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle("聊伴")
                .setContentText(pushNotificationMessage.getPushContent())
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

        Intent launchIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds MainActivity's declared parent activities first, so Back from the opened screen
        // follows that chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(launchIntent);
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent, which is updated each time.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        // 递增的通知 id，避免新通知覆盖之前的通知
        notificationManager.notify(++notificationCount, builder.build());
        System.out.println("thas si this - -- - -- >");
        // True reports the message as handled here, so the push library does not also post its own
        // notification.
        return true;
    }


    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        Intent launchIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP with
        // SINGLE_TOP reuses a running MainActivity instead of stacking another.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(launchIntent);
        return true;
    }
}

/*
 * Checks how push broadcasts become notifications and activity starts. Arrivals handled by
 * BroadcastReceiver each post their own notification, and the top intent of each one's content
 * intent is MainActivity. Clicks start MainActivity in a new task, and RongReceiver, though
 * registered for both actions, adds nothing beyond that. The Huawei receiver logs the token and
 * pass-through message under "HMSPush". Tests get the app, module lookup and idle() from
 * AppHarness.
 */
package com.daltario.lbjy.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltario.lbjy.AppHarness;
import com.daltario.lbjy.MainActivity;
import com.daltario.lbjy.rongyunapi.RNManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.rong.push.notification.PushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppHarness {

    /**
     * Sends a broadcast limited to this app's receivers with the text under pushContent, then
     * idles so receivers have run before the caller asserts.
     */
    private void push(String action, String content) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("pushContent", content));
        idle();
    }

    @Test
    public void eachArrivalPostsItsOwnNotificationThatOpensMainActivity() {
        // Android creates a new receiver for each broadcast
        for (String content : new String[]{"你好", "在吗"}) {
            new BroadcastReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_ARRIVED).putExtra("pushContent", content));
        }
        // A third notification is posted through RNManager's local path. The set below reaches
        // three texts only if no post replaced an earlier one.
        WritableMap local = Arguments.createMap();
        local.putString("content", "本地");
        ((RNManager) module("RNManager")).sendLocalNotification(local);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        List<String> texts = new ArrayList<>();
        for (Notification each : posted) texts.add(shadowOf(each).getContentText().toString());
        assertEquals(Set.of("你好", "在吗", "本地"), Set.copyOf(texts));
        Notification notification = posted.get(texts.indexOf("在吗"));
        // A PendingIntent can wrap one intent or a whole back stack, and the shadow fills only one
        // of the two. Both cases become a list, and its last entry, the activity shown on top,
        // must be MainActivity.
        List<Intent> stack = shadowOf(notification.contentIntent).getSavedIntents() == null
                ? List.of(shadowOf(notification.contentIntent).getSavedIntent())
                : List.of(shadowOf(notification.contentIntent).getSavedIntents());
        assertEquals(MainActivity.class.getName(), stack.get(stack.size() - 1).getComponent().getClassName());
    }

    @Test
    public void aClickOpensMainActivity() {
        // Drops activities started earlier, so the next read returns the one the click started.
        shadowOf(app).clearNextStartedActivities();
        push(PushMessageReceiver.ACTION_CLICKED, "你好");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from a non-activity context such as a receiver needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rongReceiverLeavesBothToTheService() {
        for (String action : new String[]{PushMessageReceiver.ACTION_ARRIVED, PushMessageReceiver.ACTION_CLICKED}) {
            // First proves RongReceiver is registered for both actions, so the counts below show
            // it adds nothing.
            List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(action).setPackage(app.getPackageName()));
            assertTrue(receivers.stream().anyMatch(receiver -> receiver instanceof RongReceiver));
        }
        shadowOf(app).clearNextStartedActivities();
        push(PushMessageReceiver.ACTION_ARRIVED, "x");
        push(PushMessageReceiver.ACTION_CLICKED, "x");
        // BroadcastReceiver's notification and activity alone
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Consumes the one expected start; a null second read shows no other receiver started an
        // activity.
        shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void huaweiReceiverLogsTokenAndPassThroughMessage() {
        // Token and message arrive as UTF-8 byte arrays under device_token and msg_data.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                .putExtra("device_token", "tk-1".getBytes(StandardCharsets.UTF_8)));
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("msg_data", "透传内容".getBytes(StandardCharsets.UTF_8)));
        // One idle delivers both broadcasts in send order, which fixes the line order of the
        // expected log.
        idle();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HMSPush")) log.append(item.msg).append('\n');
        // Each log message is joined with a trailing newline, so the expected string holds exactly
        // two messages in order.
        assertEquals("token--=tk-1\n透传消息--=透传内容\n", log.toString());
    }
}

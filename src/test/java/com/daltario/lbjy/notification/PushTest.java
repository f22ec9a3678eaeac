package com.daltario.lbjy.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltario.lbjy.AppHarness;
import com.daltario.lbjy.MainActivity;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppHarness {

    private void push(String action, String content) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("pushContent", content));
        idle();
    }

    @Test
    public void eachArrivalPostsItsOwnNotificationThatOpensMainActivity() {
        push(PushMessageReceiver.ACTION_ARRIVED, "你好");
        push(PushMessageReceiver.ACTION_ARRIVED, "在吗");
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        Notification notification = posted.get(posted.size() - 1);
        assertEquals("在吗", shadowOf(notification).getContentText().toString());
        List<Intent> stack = shadowOf(notification.contentIntent).getSavedIntents() == null
                ? List.of(shadowOf(notification.contentIntent).getSavedIntent())
                : List.of(shadowOf(notification.contentIntent).getSavedIntents());
        assertEquals(MainActivity.class.getName(), stack.get(stack.size() - 1).getComponent().getClassName());
    }

    @Test
    public void aClickOpensMainActivity() {
        shadowOf(app).clearNextStartedActivities();
        push(PushMessageReceiver.ACTION_CLICKED, "你好");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rongReceiverLeavesBothToTheService() {
        RongReceiver receiver = new RongReceiver();
        PushNotificationMessage message = new PushNotificationMessage("x");
        assertFalse(receiver.onNotificationMessageArrived(app, PushType.RONG, message));
        assertFalse(receiver.onNotificationMessageClicked(app, PushType.RONG, message));
    }

    @Test
    public void huaweiReceiverLogsTokenAndPassThroughMessage() {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                .putExtra("device_token", "tk-1".getBytes(StandardCharsets.UTF_8)));
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("msg_data", "透传内容".getBytes(StandardCharsets.UTF_8)));
        idle();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HMSPush")) log.append(item.msg).append('\n');
        assertEquals("token--=tk-1\n透传消息--=透传内容\n", log.toString());
    }
}

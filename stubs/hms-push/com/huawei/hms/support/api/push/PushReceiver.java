// Stand-in for the HMS push SDK's PushReceiver: turns the push service's broadcasts (a token, a
// pass-through message, a notification event, the push state) into the callbacks an app overrides.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle bundle) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (String.valueOf(intent.getAction())) {
            case ACTION_TOKEN:
                onToken(context, new String(intent.getByteArrayExtra("device_token"), StandardCharsets.UTF_8));
                break;
            case ACTION_MESSAGE:
                onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
                break;
            case ACTION_EVENT:
                onEvent(context, Event.valueOf(intent.getStringExtra("event_type")), extras);
                break;
            case ACTION_STATE:
                onPushState(context, intent.getBooleanExtra("push_state", false));
                break;
        }
    }
}

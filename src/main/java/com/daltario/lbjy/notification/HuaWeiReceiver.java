/*
 * Huawei push receiver that only logs. It logs the push token and decodes the bytes of
 * pass-through messages as UTF-8. Event and push-state callbacks go straight to the superclass.
 */
package com.daltario.lbjy.notification;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.daltario.lbjy.util.AppLog;

import java.io.UnsupportedEncodingException;

public class HuaWeiReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        AppLog.debug("HMSPush", "token--=" + token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        String content = null;
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch should not run; if
            // it did, content would stay null and be logged as "null".
            content = new String(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AppLog.debug("HMSPush", "透传消息--=" + content);
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        super.onEvent(context, event, bundle);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }

}

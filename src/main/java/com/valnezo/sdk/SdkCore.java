/*
 * Process-wide state lives in volatile static fields that the facade sets and any thread reads.
 * Sends reach the app's listener on the main thread, and the listener is read at delivery time, so
 * one cleared before then gets nothing. Reports are built as JSON and posted to the server on the
 * worker thread, and ad clicks report before opening the link.
 */
package com.valnezo.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.share.GifShareRequest;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK-wide state (context, user, send listener) and the actions the keyboard hands on: sending,
 * windows, ad reports and ad links.
 */
public class SdkCore {
    public static volatile Context context;
    public static volatile String userId;
    public static volatile DTGender gender;
    public static volatile DTStoreSendMessageListener sendMessageListener;

    public static void showWindow(Dialog window) {
        window.show();
    }

    public static void sendSticker(String code, String text) {
        UiThread.post(() -> {
            // Reading the field once into a local keeps the null check and the call on the same
            // listener.
            DTStoreSendMessageListener l = sendMessageListener;
            if (l != null) l.onSendSticker(new DTStoreSticker(code, text));
        });
    }

    /** A width or height below 0 takes the request's own. */
    public static void sendGif(boolean fromSearch, String query, int width, int height, GifShareRequest request) {
        // The URL is resolved on the caller's thread and only delivery is posted; for example,
        // width -1, height 200 and a request width of 320 send 320 by 200.
        DTImage image = new DTImage(EmojiApiClient.resolve(request.gifUrl != null ? request.gifUrl : request.mainUrl), request.text, request.id,
                width >= 0 ? width : request.width, height >= 0 ? height : request.height);
        UiThread.post(() -> {
            DTStoreSendMessageListener l = sendMessageListener;
            if (l != null) l.onSendDTImage(image);
        });
    }

    public static void reportAdEvent(String adId, String action, String slot, String extra, String adContext) {
        try {
            // A null extra or context leaves that key out, since JSONObject.put with null removes
            // it.
            JSONObject o = new JSONObject().put("kind", "ad").put("adId", adId).put("action", action)
                    .put("slot", slot).put("extra", extra).put("context", adContext).put("user", userId);
            report(o);
        } catch (JSONException ignored) {
        }
    }

    public static void report(JSONObject body) {
        // The body is serialized later on the worker, so it should not be changed after report is
        // called.
        UiThread.runOnWorker(() -> new EmojiApiClient().post("api/report", body.toString()));
    }

    public static void openCustomAd(Activity activity, String payload, AdInfo ad, String extra) {
        // The click is reported with the payload as its slot and no ad context, before the link
        // opens.
        reportAdEvent(ad.id, "click", payload, extra, null);
        openUrl(activity, ad.clickUrl);
    }

    public static void openUrl(Activity activity, String url) {
        // A null URL opens nothing, so an ad without a link only reports.
        if (url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

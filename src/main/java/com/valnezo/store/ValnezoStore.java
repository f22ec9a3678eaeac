/*
 * The app's entry point: init stores the application context and server URL, setUserInfo stores
 * the user, and load must follow it so that StoreAnalytics creates the user's data, which waiting
 * keyboards then receive. Collection queries and changes run on the worker thread and answer on
 * the main thread, and a successful change reloads the keyboards' collection.
 */
package com.valnezo.store;

import android.content.Context;
import android.view.View;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.SdkSettings;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.data.EmojiEventSource;
import com.valnezo.store.keyboard.input.EmojiInputHelper;
import com.valnezo.store.search.GifSearchPopup;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.StoreWidgetBinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's facade for the app: init, user, load/destroy, the views, sending, images and the
 * user's collection.
 */
public class ValnezoStore {

    /** Gives the SDK the app's Context and the store server's base URL. */
    public static void init(Context context, String baseUrl) {
        // Keeping the application context avoids holding on to an activity that was passed in.
        SdkCore.context = context.getApplicationContext();
        SdkSettings.setBaseUrl(baseUrl);
    }

    public static void setUserInfo(String userId, String userName, DTGender gender, String email, String phone,
                                   String birthday, JSONObject extra) {
        // Only the id and gender are kept; the name, contact details, birthday and extra are not
        // stored.
        SdkCore.userId = userId;
        SdkCore.gender = gender;
    }

    /** Loads the store for the user set: keyboards get their data from here on. */
    public static void load() {
        // Without a user id, load does nothing, so setUserInfo must come first.
        if (SdkCore.userId != null) StoreAnalytics.onLoaded(SdkCore.userId);
    }

    public static void destroy() {
        StoreAnalytics.reset();
        // Clearing the listener drops sends that were posted but not yet delivered.
        SdkCore.sendMessageListener = null;
    }

    public static void setSendMessageListener(DTStoreSendMessageListener listener) {
        SdkCore.sendMessageListener = listener;
    }

    public static void setKeyboard(DTStoreKeyboard keyboard) {
        StoreWidgetBinder.bindKeyboardStore(keyboard, EmojiInputHelper.from(keyboard.getContext()));
    }

    /** The edit view the keyboard of its activity types into. */
    public static void setEditText(DTStoreEditView editView) {
        EmojiInputHelper helper = EmojiInputHelper.from(editView.getContext());
        helper.setEditView(editView);
        StoreWidgetBinder.bindEditViewStore(editView, helper);
    }

    public static void setupSearchPopupAboveView(View anchor, DTStoreEditView editView) {
        new GifSearchPopup(anchor, editView);
    }

    public static void loadImageInto(DTImageView view, String image, String id, int width, int height) {
        view.imageId = id;
        // The id is set before loading, so it matches the view while the image is still loading; a
        // null image clears the view.
        view.loadImage(image, width, height, null);
    }

    public static void collectionHasSticker(String code, CollectionExistsCallback callback) {
        has("emoji", code, callback);
    }

    public static void collectSticker(String code, DTOutcomeListener listener) {
        change("add", "emoji", code, listener);
    }

    public static void removeCollectedSticker(String code, DTOutcomeListener listener) {
        change("remove", "emoji", code, listener);
    }

    public static void collectionHasGif(String id, CollectionExistsCallback callback) {
        has("gif", id, callback);
    }

    public static void collectGif(String id, DTOutcomeListener listener) {
        change("add", "gif", id, listener);
    }

    public static void removeCollectedGif(String id, DTOutcomeListener listener) {
        change("remove", "gif", id, listener);
    }

    private static String query(String type, String id) {
        // The id is URL-encoded; with type emoji and code abc, the query is a question mark, the
        // user part from EmojiApiClient.user(), then &type=emoji&id=abc.
        return "?" + EmojiApiClient.user() + "&type=" + type + "&id=" + EmojiApiClient.encode(id);
    }

    private static void has(String type, String id, CollectionExistsCallback callback) {
        UiThread.runOnWorker(() -> {
            try {
                // Any failure, including a reply without a boolean exists, ends in onFailure with
                // code -1.
                boolean exists = new JSONObject(new EmojiApiClient().get("api/collection/has" + query(type, id))).getBoolean("exists");
                UiThread.post(() -> callback.onSuccess(exists));
            } catch (Exception e) {
                UiThread.post(() -> callback.onFailure(-1, String.valueOf(e)));
            }
        });
    }

    private static boolean isOk(String answer) {
        try {
            // A null answer, unparsable text or a reply without ok true counts as failure.
            return answer != null && new JSONObject(answer).optBoolean("ok");
        } catch (JSONException e) {
            return false;
        }
    }

    /** Adds or removes an item; the keyboards' collection reloads after a change. */
    private static void change(String action, String type, String id, DTOutcomeListener listener) {
        UiThread.runOnWorker(() -> {
            // The body is empty; the action, type, id and user all travel in the URL.
            String answer = new EmojiApiClient().post("api/collection/" + action + query(type, id), "");
            boolean ok = isOk(answer);
            // The reload goes through loadCollection, so before load it waits until the event
            // source exists; it is not awaited, so onSuccess may arrive before it finishes.
            if (ok) StoreAnalytics.loadCollection(EmojiEventSource::reload);
            UiThread.post(() -> {
                // The listener is called without a null check, so callers must pass one.
                if (ok) listener.onSuccess();
                else listener.onFailure(-1, action + " failed for " + id);
            });
        });
    }
}

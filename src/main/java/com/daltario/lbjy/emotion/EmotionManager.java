/*
 * React Native view manager for the ValnezoStore sticker keyboard. Creating a view stores it in a
 * static field and registers a store listener that turns sticker and image picks into direct
 * events "onSendSticker_Event" and "onSendGif_Event", exported to JS as onSendSticker and
 * onSendGif. Methods marked for JS calls set user info and load, attach or destroy the store.
 * setKeyboard can attach only after a keyboard view exists.
 */
package com.daltario.lbjy.emotion;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.daltario.lbjy.util.AppLog;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * View manager for the ValnezoStore sticker keyboard. It forwards sticker and GIF selections to JS
 * as direct events on the keyboard's view.
 */
public class EmotionManager extends SimpleViewManager<DTStoreKeyboard> {

    private static String TAG = "EmotionManager";

    private ReactApplicationContext mContext;

    /**
     * Last created keyboard; the listener reads its id when each event fires, so events go to this
     * view even if an older one triggered them.
     */
    private static DTStoreKeyboard mKeyboard;


    public EmotionManager(ReactApplicationContext context) {
        mContext = context;
    }

    @Override
    @Nonnull
    protected DTStoreKeyboard createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // The current activity must be a FragmentActivity, or the cast throws ClassCastException.
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        mKeyboard = new DTStoreKeyboard(activity);

        AppLog.debug(TAG, "createViewInstance");
        AppLog.info("ReactNative", "原生createInstance了");
        // ValnezoStore keeps one send listener. Creating a new keyboard replaces it, so events go
        // to whichever keyboard was created last.
        ValnezoStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker dtStoreSticker) {
                // Sticker picks become a map {code, text}, delivered to JS as the onSendSticker
                // prop.
                String code = dtStoreSticker.code;
                String text = dtStoreSticker.text;
                AppLog.debug(TAG, "dtCode=" + code + ",text=" + text);

                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("code", code);
                writableMap.putString("text", text);

                // The event key must appear in getExportedCustomDirectEventTypeConstants, or JS
                // receives nothing.
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mKeyboard.getId(), EmotionEvents.sendStickerEvent, writableMap);

            }

            @Override
            public void onSendDTImage(DTImage message) {
                // Image picks carry image, text, id and the width and height as reported by
                // DTImage, with no scaling.
                String image =  message.getImage();
                String text = message.getText();
                String id = message.getId();
                int width = message.getWidth();
                int height = message.getHeight();

                AppLog.debug(TAG, "image=" + image + "\ntext=" + text +
                        "\nid=" + id +
                        "\nwidth=" + width +
                        "\nheight=" + height);

                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("image", image);
                writableMap.putString("text", text);
                writableMap.putString("id", id);
                writableMap.putInt("width", width);
                writableMap.putInt("height", height);

                // Sent under sendGifEvent, so JS receives it through the onSendGif prop.
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mKeyboard.getId(), EmotionEvents.sendGifEvent, writableMap);


            }


        });

        return mKeyboard;
    }

    @Nonnull
    @Override
    public String getName() {
        return "EmotionManager";
    }

    @ReactMethod
    public void setUserInfo(String userId, String userName, Integer gender) {
        // 2 is female; any other value, or none, is male.
        DTGender storeGender = Integer.valueOf(2).equals(gender) ? DTGender.FEMALE : DTGender.MALE;
        // Only id, name and gender are set; the other three fields are passed as empty strings,
        // and the last as null.
        ValnezoStore.setUserInfo(userId, userName, storeGender, "", "", "", null);
        AppLog.warn(TAG, "原生执行setUserInfo");


    }

    @ReactMethod
    public void setKeyboard(){
        // The store is loaded on every call, even when no keyboard exists yet.
        ValnezoStore.load();
        if (mKeyboard==null){
            AppLog.warn(TAG, "mKeyboard is null");
        }else {
            AppLog.warn(TAG, "mKeyboard is not null");
            // Attaches the last created keyboard; an earlier-created one is not attached.
            ValnezoStore.setKeyboard(mKeyboard);
        }


    }

    @ReactMethod
    public void valnezoLoad() {
        ValnezoStore.load();
    }

    @ReactMethod
    public void valnezoDestroy() {
        ValnezoStore.destroy();
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        // Maps each native event key to the prop name JS uses; only these two events are exported.
        builder.put(EmotionEvents.sendStickerEvent, MapBuilder.of("registrationName", EmotionEvents.sendSticker));
        builder.put(EmotionEvents.sendGifEvent, MapBuilder.of("registrationName", EmotionEvents.sendGif));
        return builder.build();
    }
}

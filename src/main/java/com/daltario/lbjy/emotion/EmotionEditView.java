/*
 * Exposes the SDK's edit view on its own as a React Native view. Creating it anchors the SDK
 * search popup to the view itself, and each text change and each GIF picked from search is
 * forwarded to JavaScript as a direct event. The view is kept in a static field, so clearText and
 * clearFocus act on the last created view and post their work to the UI thread. Stickers and focus
 * changes are only logged.
 */
package com.daltario.lbjy.emotion;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.valnezo.store.widget.DTStoreEditView;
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

public class EmotionEditView extends SimpleViewManager<DTStoreEditView> {
    /**
     * This field is static and shared by all instances, so it holds the view from the latest
     * createViewInstance call.
     */
    private static DTStoreEditView mEditView;
    private ReactApplicationContext mContext;

    public EmotionEditView(ReactApplicationContext mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "EmotionEditView";
    }

    @NonNull
    @Override
    protected DTStoreEditView createViewInstance(@NonNull ThemedReactContext reactContext) {

        AppLog.info("EmotionManager EditView", "createViewInstance");

        // Built with the current activity, so an activity must be attached when React creates the
        // view.
        mEditView = new DTStoreEditView(reactContext.getCurrentActivity());

        // The view is both the anchor and the target of the search popup.
        ValnezoStore.setupSearchPopupAboveView(mEditView, mEditView);
        ValnezoStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker sticker) {
                AppLog.info("EmotionManager EditView", "dtCode=" + sticker.code + ",text=" + sticker.text);
            }

            @Override
            public void onSendDTImage(DTImage image) {
                AppLog.info("EmotionManager EditView", "image=" + image.getImage()
                        + "\ntext=" + image.getText()
                        + "\nid=" + image.getId()
                        + "\nwidth=" + image.getWidth()
                        + "\nheight=" + image.getHeight()
                );

                WritableMap event = Arguments.createMap();
                event.putString("image", image.getImage());
                event.putString("text", image.getText());
                event.putString("id", image.getId());
                event.putInt("width", image.getWidth());
                event.putInt("height", image.getHeight());
                // Sent as sendSearchGifEvent, with the same five fields that
                // ConversationBottomView sends for a keyboard GIF.
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mEditView.getId(), EmotionEvents.sendSearchGifEvent, event);

            }
        });

        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppLog.info("EmotionManager", "hasFocus=" + hasFocus);
            }
        });

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.info("EmotionManager", "onTextChanged=" + s.toString() + ",start=" + start + ",before=" + before + ",count=" + count);

                // Every change sends the full current text as "value", not the change itself. For
                // example, typing "c" after "ab" sends "abc".
                WritableMap event = Arguments.createMap();
                event.putString("value", s.toString());

                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mEditView.getId(), EmotionEvents.changeTextEvent, event);
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLog.info("EmotionManager", "afterTextChanged=" + s.toString());
            }
        });

        return mEditView;
    }

    @ReactMethod
    public void setEditView() {
    }

    @ReactMethod
    public void clearText() {
        // Fails if no view has been created yet. Setting null empties the text and fires
        // changeTextEvent with an empty value, on the UI thread because it changes the view.
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditView.setText(null);
            }
        });
    }


    @ReactMethod
    public void clearFocus() {
        // This runs on the UI thread because it changes the view's focus.
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditView.clearFocus();
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers the two events this view sends, so React Native can route them to the
        // JavaScript props named by registrationName.
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put(EmotionEvents.changeTextEvent, MapBuilder.of("registrationName", EmotionEvents.changeText));
        builder.put(EmotionEvents.sendSearchGifEvent, MapBuilder.of("registrationName", EmotionEvents.sendSearchGif));
        return builder.build();
    }
}

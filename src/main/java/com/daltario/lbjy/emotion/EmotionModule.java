package com.daltario.lbjy.emotion;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

/**
 * Native module named "EmotionModule" for user setup and the ValnezoStore lifecycle, without any
 * view.
 */
public class EmotionModule extends  ReactContextBaseJavaModule {

    public EmotionModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Nonnull
    @Override
    public String getName() {
        return "EmotionModule";
    }

    @ReactMethod
    public void setUserInfo(String userId, String userName, Integer gender) {
        // 2 is female; any other value, or none, is male.
        DTGender storeGender = Integer.valueOf(2).equals(gender) ? DTGender.FEMALE : DTGender.MALE;

        ValnezoStore.setUserInfo(userId, userName, storeGender, "", "", "", null);

    }

    @ReactMethod
    public void valnezoLoad() {
        ValnezoStore.load();
        // Sets a listener with empty callbacks only where no mounted view has set one, so a
        // keyboard mounted before this call keeps sending to JavaScript.
        if (SdkCore.sendMessageListener == null) {
            ValnezoStore.setSendMessageListener(new DTStoreSendMessageListener() {
                @Override
                public void onSendSticker(DTStoreSticker message) {

                }

                @Override
                public void onSendDTImage(DTImage message) {

                }


            });
        }
    }

    @ReactMethod
    public void valnezoDestroy() {
        ValnezoStore.destroy();
    }


}

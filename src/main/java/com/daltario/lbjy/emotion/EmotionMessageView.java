/*
 * React Native view manager for ValnezoStore message views. The "code" prop sizes a view to 100dp
 * and shows that sticker. Calls to showSticker, showText and loadImage act on a static field
 * holding the most recently created view. loadImage builds a scaled image view, starts loading it,
 * and then adds it to that message view on the UI thread.
 */
package com.daltario.lbjy.emotion;

import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.widget.DTStoreMessageView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.daltario.lbjy.util.AppLog;
import com.daltario.lbjy.util.DensityUtil;

/**
 * View manager for ValnezoStore message rendering, exposed to React Native as "EmotionMessageView".
 */
public class EmotionMessageView extends SimpleViewManager<DTStoreMessageView> {

    private ReactApplicationContext mContext;

    /**
     * Only the latest view is reachable by the methods below; views created earlier are not
     * affected by them.
     */
    private static DTStoreMessageView mMessageView;


    public EmotionMessageView(ReactApplicationContext context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected DTStoreMessageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        mMessageView = new DTStoreMessageView(reactContext.getCurrentActivity());
        return mMessageView;
    }

    @NonNull
    @Override
    public String getName() {
        return "EmotionMessageView";
    }

    /**
     * Acts on the last created message view, on the UI thread because it changes the view. It
     * throws NullPointerException if no view has been created yet.
     */
    @ReactMethod
    public void showSticker(final String code){
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageView.showSticker(code);
            }
        });

    }

    /**
     * Same pattern as showSticker: it runs on the UI thread, targets the last created view, and
     * throws NullPointerException if none exists yet.
     */
    @ReactMethod
    public void showText(final String text){
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessageView.showText(text);
            }
        });
    }

    @ReactMethod
    public void loadImage(String image, String id, int width ,int height){
        // The width is 100dp in pixels, so 300 on a density-3 screen.
        int widthPx = DensityUtil.dpToPx(mContext.getCurrentActivity(), 100f);
        // 宽度固定为 100dp，高度按原图比例缩放（整数运算）
        int heightPx = Math.round(height * widthPx / width);
        final DTImageView imageView = new DTImageView(mContext.getCurrentActivity());
        // Loading starts off the UI thread, before the view is attached.
        ValnezoStore.loadImageInto(imageView, image, id, widthPx, heightPx);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx);
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call adds another child, so repeated calls stack images in the same message
                // view.
                mMessageView.addView(imageView, params);
            }
        });

    }


    @ReactProp(name = "code")
    public void setCode(DTStoreMessageView view, String code) {
        AppLog.debug("EmotionManager", "ReactProp::Name==" + code);

        // The same 100dp value that loadImage uses for image width.
        int sizePx = DensityUtil.dpToPx(mContext.getCurrentActivity(), 100f);
        view.setStickerSize(sizePx);
        view.showSticker(code);
    }

    private int dp100() {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100,
                mContext.getResources().getDisplayMetrics());
    }
}

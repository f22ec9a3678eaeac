/*
 * React Native view manager for an image view named "EmotionGifView". JS sets the "loadImage" prop
 * to a JSON string, and the manager parses it and hands the fields to ValnezoStore to load into
 * that view. Each created view is also kept in a static field.
 */
package com.daltario.lbjy.emotion;


import androidx.annotation.NonNull;

import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.ValnezoStore;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionGifView extends SimpleViewManager<DTImageView> {

    private ReactApplicationContext mContext;

    /**
     * Holds only the most recently created view; loadImage uses the view React passes in, not this
     * field.
     */
    private static DTImageView mImageView;


    public EmotionGifView(ReactApplicationContext context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected DTImageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // The view is built on the module context's current activity, not on the themed context
        // React supplies.
        mImageView = new DTImageView(mContext.getCurrentActivity());
        return mImageView;
    }

    @NonNull
    @Override
    public String getName() {
        return "EmotionGifView";
    }

    @ReactProp(name = "loadImage")
    public void loadImage(DTImageView view, String imageJson) {
        try {
            // Malformed JSON, or a missing or non-numeric field, throws JSONException; it is
            // printed and nothing is loaded. For example,
            // {"image":"a","id":"b","text":"","width":"x","height":2} fails at getInt("width").
            JSONObject json = new JSONObject(imageJson);
            String image = json.getString("image");
            String id = json.getString("id");
            String text = json.getString("text");
            int width = json.getInt("width");
            int height = json.getInt("height");

            // Width and height are passed to ValnezoStore exactly as sent, without any scaling.
            ValnezoStore.loadImageInto(view, image, id, width, height);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

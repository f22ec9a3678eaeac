package com.valnezo.sdk.widget;

import android.content.Context;

/**
 * Shows a sent or searched GIF (or image) with its id.
 */
public class DTImageView extends NetImageView {
    /**
     * Set by ValnezoStore.loadImageInto before the load starts.
     */
    public String imageId;

    public DTImageView(Context context) {
        super(context);
    }
}

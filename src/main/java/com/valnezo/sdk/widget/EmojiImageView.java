package com.valnezo.sdk.widget;

import android.content.Context;

/**
 * Shows one sticker or package image.
 */
public class EmojiImageView extends NetImageView {
    public EmojiImageView(Context context) {
        super(context);
    }
}

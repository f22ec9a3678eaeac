/*
 * Bitmap drawable decoded from a named asset; try-with-resources closes the stream as soon as
 * decoding ends, and a missing asset throws IOException from the constructor.
 */
package com.valnezo.sdk.widget.drawable;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap read from the app's assets.
 */
public class AssetDrawable extends BitmapDrawable {
    public AssetDrawable(Resources res, String name) throws IOException {
        super(res, read(res, name));
    }

    private static android.graphics.Bitmap read(Resources res, String name) throws IOException {
        try (InputStream in = res.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}

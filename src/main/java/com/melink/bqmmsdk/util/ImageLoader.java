package com.melink.bqmmsdk.util;

import android.widget.ImageView;

import com.valnezo.sdk.widget.NetImageView;

/**
 * Loads an image source (URL, file or store path) into a plain ImageView off the main thread.
 */
public class ImageLoader {
    private final ImageView view;

    private ImageLoader(ImageView view) {
        this.view = view;
    }

    public static ImageLoader with(ImageView view) {
        return new ImageLoader(view);
    }

    public void load(Object source) {
        // The tag marks the latest source. A slower, earlier fetch that finishes later fails the
        // identity check and is dropped.
        view.setTag(source);
        // Sizes of -1 keep the decoded size.
        NetImageView.fetch(String.valueOf(source), -1, -1, bitmap -> {
            if (view.getTag() == source) view.setImageBitmap(bitmap);
        });
    }
}

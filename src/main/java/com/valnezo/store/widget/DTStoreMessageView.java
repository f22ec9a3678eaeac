/*
 * Shows one message as either a sticker or a text, hiding the other view. showSticker clears the
 * image, asks the store API on a worker thread for the code's image and posts the load back to the
 * UI thread. It loads only if the view still shows that same code. showText clears the code, so a
 * late answer for an earlier sticker is dropped.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.util.DisplayUtils;
import com.valnezo.sdk.widget.EmojiImageView;
import com.valnezo.store.api.client.EmojiApiClient;

import org.json.JSONObject;

/**
 * Shows one message: a sticker by its code (looked up on the store server) or a text.
 */
public class DTStoreMessageView extends FrameLayout {
    public final EmojiImageView sticker;
    public final TextView text;
    private int stickerSize;
    private String code;

    public DTStoreMessageView(Context context) {
        super(context);
        // 100 dp by default; also the size the image is loaded at.
        stickerSize = DisplayUtils.dpToPx(context, 100);
        sticker = new EmojiImageView(context);
        addView(sticker, new LayoutParams(stickerSize, stickerSize, Gravity.CENTER));
        text = new TextView(context);
        text.setTextColor(0xFF222222);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        text.setVisibility(View.GONE);
    }

    public void setStickerSize(int px) {
        stickerSize = px;
        // New layout params at once; only later loads use the new size.
        sticker.setLayoutParams(new LayoutParams(px, px, Gravity.CENTER));
    }

    public void showSticker(String code) {
        this.code = code;
        text.setVisibility(View.GONE);
        sticker.setVisibility(View.VISIBLE);
        // Clears the previous sticker while the lookup runs.
        sticker.loadImage(null, -1, -1, null);
        UiThread.runOnWorker(() -> {
            try {
                // The code is URL-encoded into the query; any failure, including a reply without
                // an image key, leaves the sticker empty.
                JSONObject o = new JSONObject(new EmojiApiClient().get("api/sticker?code=" + EmojiApiClient.encode(code)));
                String image = o.getString("image");
                UiThread.post(() -> {
                    // Compares the requested code with the current field: a later showSticker for
                    // another code, or showText, makes this answer stale.
                    if (code.equals(this.code)) sticker.loadImage(image, stickerSize, stickerSize, null);
                });
            } catch (Exception ignored) {
                // unknown code: the sticker stays empty
            }
        });
    }

    public void showText(String value) {
        code = null;
        sticker.loadImage(null, -1, -1, null);
        sticker.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        text.setText(value);
    }
}

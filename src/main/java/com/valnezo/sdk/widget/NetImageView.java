package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.api.client.EmojiApiClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * An image view that loads a URL, a file path or a store-relative path, decoding off the main
 * thread; a later load (or null) supersedes one still running.
 */
public class NetImageView extends ImageView {
    /**
     * Two threads shared by every view, so fetches can finish out of order. The generation check
     * handles that.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    /**
     * Read in callbacks that fetch runs on the main thread, so loadImage must run there too.
     */
    private int generation;
    private String source;

    public NetImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public String getSource() {
        return source;
    }

    public void loadImage(String url, int width, int height, DTOutcomeListener listener) {
        // Bumped before the null check, so a null url also cancels a load still running.
        final int gen = ++generation;
        source = url;
        if (url == null) {
            setImageDrawable(null);
            return;
        }
        fetch(url, width, height, bitmap -> {
            // A later loadImage changed the generation. This stale result is dropped and its
            // listener is never called.
            if (gen != generation) return;
            // A failed decode passes null, which clears the view.
            setImageBitmap(bitmap);
            if (listener != null) {
                if (bitmap != null) listener.onSuccess();
                else listener.onFailure(-1, "cannot load " + url);
            }
        });
    }

    /** Decodes the source on a loader thread and hands the bitmap (null on failure) to the main thread. */
    public static void fetch(String src, int width, int height, Consumer<Bitmap> onMain) {
        loader.execute(() -> {
            Bitmap b = decode(src);
            // Scaled only when both sizes are positive; aspect ratio is not kept. For example,
            // 200x100 at 64x64 becomes square.
            if (b != null && width > 0 && height > 0) b = Bitmap.createScaledBitmap(b, width, height, true);
            Bitmap result = b;
            // The consumer always runs on the main thread, even when decoding failed.
            UiThread.post(() -> onMain.accept(result));
        });
    }

    static Bitmap decode(String src) {
        try {
            String url = EmojiApiClient.resolve(src);
            // Anything that is not http or https after resolving is read as a file path.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                byte[] bytes = new EmojiApiClient().getBytes(url);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            // decodeFile returns null for a missing or unreadable file.
            return BitmapFactory.decodeFile(url);
        } catch (Exception e) {
            return null;
        }
    }
}

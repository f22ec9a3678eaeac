/*
 * Watches an edit view's text and, after each change, searches the emoji API for GIFs matching the
 * trimmed text on a worker thread, then shows their thumbnails in a horizontally scrolling popup
 * placed just above the anchor. The field query holds the latest text and is read back on the UI
 * thread, so results for text that has since changed are dropped. Tapping a thumbnail builds a
 * GifShareRequest from that GIF, sends it through SdkCore with the search text and closes the
 * popup.
 */
package com.valnezo.store.search;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valnezo.core.share.GifShareRequest;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.codec.SessionIdGenerator;
import com.valnezo.sdk.util.DisplayUtils;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.entity.emoji.collection.GifItem;
import com.valnezo.store.widget.DTStoreEditView;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Searches GIFs for the text typed into an edit view and shows them in a popup above the anchor;
 * a picked GIF is sent like a keyboard GIF.
 */
public class GifSearchPopup implements TextWatcher {
    private final View anchor;
    public final PopupWindow popup;
    public final LinearLayout results;
    private final int height;
    /**
     * The latest trimmed text; written and compared only on the UI thread.
     */
    private String query = "";

    public GifSearchPopup(View anchor, DTStoreEditView editView) {
        this.anchor = anchor;
        // A fixed 90dp popup height; each thumbnail's width is derived from it.
        height = DisplayUtils.dpToPx(anchor.getContext(), 90);
        results = new LinearLayout(anchor.getContext());
        HorizontalScrollView scroll = new HorizontalScrollView(anchor.getContext());
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(results);
        popup = new PopupWindow(scroll, LinearLayout.LayoutParams.MATCH_PARENT, height);
        editView.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String q = s.toString().trim();
        query = q;
        // Empty or blank text closes the popup and sends no request.
        if (q.isEmpty()) {
            popup.dismiss();
            return;
        }
        UiThread.runOnWorker(() -> {
            ArrayList<GifItem> gifs = new ArrayList<>();
            try {
                // The text is URL-encoded; any failure leaves the list empty, which closes the
                // popup in show.
                JSONArray list = new EmojiApiClient().getArray("api/gifs?q=" + EmojiApiClient.encode(q));
                for (int i = 0; i < list.length(); i++) gifs.add(GifItem.fromJson(list.getJSONObject(i)));
            } catch (Exception ignored) {
                // no results
            }
            UiThread.post(() -> {
                // Typing "ca" and then "cat" starts two searches; if the "ca" results arrive last,
                // query is already "cat" and they are dropped.
                if (q.equals(query)) show(q, gifs);
            });
        });
    }

    private void show(String q, ArrayList<GifItem> gifs) {
        results.removeAllViews();
        // No results, or an anchor no longer in a window, closes the popup; showing it needs the
        // anchor's window.
        if (gifs.isEmpty() || anchor.getWindowToken() == null) {
            popup.dismiss();
            return;
        }
        for (GifItem gif : gifs) {
            DTImageView view = new DTImageView(anchor.getContext());
            view.imageId = gif.id;
            view.loadImage(gif.thumbnailUrl, -1, -1, null);
            view.setOnClickListener(v -> pick(q, gif));
            // 4:3 thumbnails: a 270px height gives 360px-wide cells.
            results.addView(view, new LinearLayout.LayoutParams(height * 4 / 3, height));
        }
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        // Dismissing and showing again moves the popup to the anchor's current position; y is the
        // anchor's top minus the popup height, so the popup's bottom meets the anchor's top.
        if (popup.isShowing()) popup.dismiss();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, at[0], at[1] - height);
    }

    private void pick(String q, GifItem gif) {
        GifShareRequest request = new GifShareRequest();
        // Each send gets a new session id made from the search text.
        request.setSessionId(SessionIdGenerator.generate(true, q));
        request.setId(gif.id);
        request.setText(gif.text);
        request.setThumbnailUrl(gif.thumbnailUrl);
        request.setGifUrl(gif.gifUrl);
        request.setMainUrl(gif.mainUrl);
        request.setWidth(gif.width);
        request.setHeight(gif.height);
        request.setFileSize(gif.fileSize);
        request.setTag(gif.tag);
        request.setAnimated(true);
        SdkCore.sendGif(true, q, -1, -1, request);
        popup.dismiss();
    }
}

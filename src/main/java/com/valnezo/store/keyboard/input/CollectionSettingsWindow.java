/*
 * Builds a full-screen dialog with a bar (Close, a title, Delete) above a scrolling grid of the
 * user's collected items, and starts loading them as soon as it is built. Loading and deleting
 * both run on a worker thread against the emoji API; only the grid update is posted back to the UI
 * thread. Deleting sends one remove request per selected item, then has the keyboard's collection
 * reload through EmojiEventSource and reloads the grid, so both show what the server holds
 * afterwards.
 */
package com.valnezo.store.keyboard.input;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnezo.core.util.UiThread;
import com.valnezo.store.StoreAnalytics;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.carousel.EmojiGridView;
import com.valnezo.store.data.EmojiEventSource;
import com.valnezo.store.data.remote.bean.CollectedItem;

import java.util.ArrayList;

/**
 * The collection's settings: the user's collected items in a grid; the selected ones are deleted
 * on the server, then the grid and the keyboard's collection reload.
 */
public class CollectionSettingsWindow extends Dialog {
    public final EmojiGridView grid;
    public final Button deleteButton;
    public final Button closeButton;

    public CollectionSettingsWindow(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        closeButton = new Button(activity);
        closeButton.setText("Close");
        closeButton.setOnClickListener(v -> dismiss());
        bar.addView(closeButton);
        TextView title = new TextView(activity);
        title.setText("My collection");
        title.setTextSize(18);
        // Zero width with weight 1 gives the title all the width left between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        deleteButton = new Button(activity);
        deleteButton.setText("Delete");
        deleteButton.setOnClickListener(v -> deleteSelected());
        bar.addView(deleteButton);
        root.addView(bar);
        ScrollView scroll = new ScrollView(activity);
        grid = new EmojiGridView(activity);
        scroll.addView(grid);
        // Zero height with weight 1 makes the scroll area take all the height below the bar.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        load();
    }

    private void load() {
        UiThread.runOnWorker(() -> {
            try {
                // Runs off the UI thread; any failure, from the request or from parsing, is
                // swallowed, so an error shows no message.
                ArrayList<CollectedItem> items = CollectedItem.fromJson(new EmojiApiClient().getArray("api/collection?" + EmojiApiClient.user()));
                // setItems touches views, so it is posted to the UI thread.
                UiThread.post(() -> grid.setItems(items));
            } catch (Exception ignored) {
                // the grid keeps what it shows
            }
        });
    }

    private void deleteSelected() {
        // The selection is read here on the UI thread before the worker starts; an empty selection
        // sends nothing.
        ArrayList<Pair<EmojiEventSource.Source, String>> selected = grid.getSelectedItems();
        if (selected.isEmpty()) return;
        UiThread.runOnWorker(() -> {
            EmojiApiClient api = new EmojiApiClient();
            for (Pair<EmojiEventSource.Source, String> p : selected) {
                // The result of each request is not checked, so the reloads below run in every
                // case and show whatever the server still lists.
                api.post("api/collection/remove?" + EmojiApiClient.user() + "&type=" + p.first.type + "&id=" + EmojiApiClient.encode(p.second), "");
            }
            StoreAnalytics.loadCollection(EmojiEventSource::reload);
            load();
        });
    }
}

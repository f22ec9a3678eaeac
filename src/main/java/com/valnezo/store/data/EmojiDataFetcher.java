/*
 * Registers with DownloadManager on construction and, for each finished download, builds a
 * StoreEmojiGroup and passes it to every FetchCallback on a worker thread. close undoes the
 * registration and drops all callbacks. fetch with a PageCallback adds its FetchCallback, then
 * delivers the parsed store page with the guids of the stored packages. The other fetch looks up
 * names in PackageStore and returns a map holding only the names it finds.
 */
package com.valnezo.store.data;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.callback.DataCallback;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.model.entity.emoji.StoreEmoji;
import com.valnezo.store.model.entity.emoji.StoreEmojiGroup;
import com.valnezo.store.model.entity.emoji.StorePage;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.PackageStore;
import com.melink.bqmmsdk.download.DownloadManager;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the store page and the user's downloaded group names, resolves names into groups, and
 * tells its FetchCallbacks (on the worker thread) when a download adds a group.
 */
public class EmojiDataFetcher {
    public interface FetchCallback {
        void onEmojiAdded(StoreEmojiGroup group);

        void onEmojiRemoved(StoreEmojiGroup group);

        void onRecentListReplaced(ArrayList<String> list);
    }

    public interface PageCallback {
        void onPage(StorePage page, ArrayList<String> groupNames);
    }

    private final CopyOnWriteArrayList<FetchCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so close removes the same listener object the constructor added.
     */
    private final DownloadListener downloads = this::onDownload;

    public EmojiDataFetcher() {
        DownloadManager.getInstance().addListener(downloads);
    }

    public void close() {
        DownloadManager.getInstance().removeListener(downloads);
        callbacks.clear();
    }

    private void onDownload(DownloadEvent event) {
        // Progress and failure events are ignored; only DONE becomes onEmojiAdded.
        if (event.status != DownloadEvent.Status.DONE) return;
        StoreEmojiGroup group = new StoreEmojiGroup(event.getEmojiPackage());
        UiThread.runOnWorker(() -> {
            // CopyOnWriteArrayList lets callbacks be added or cleared while this loop runs.
            for (FetchCallback c : callbacks) c.onEmojiAdded(group);
        });
    }

    public void fetch(PageCallback onPage, FetchCallback updates) {
        // addIfAbsent keeps repeated fetches with the same callback from hearing each addition
        // twice.
        callbacks.addIfAbsent(updates);
        UiThread.runOnWorker(() -> onPage.onPage(loadPage(), PackageStore.getInstance().guids()));
    }

    /** The store page; not loaded when the server cannot be reached. */
    public static StorePage loadPage() {
        StorePage page = new StorePage();
        try {
            JSONObject o = new JSONObject(new EmojiApiClient().get("api/store"));
            // packages is required and ads is optional; loaded becomes true only after both parse
            // in full, and a failure partway leaves loaded false but keeps the entries already
            // added.
            JSONArray packages = o.getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                page.emojis.add(new StoreEmoji(EmojiPackage.fromJson(packages.getJSONObject(i))));
            }
            JSONArray ads = o.optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                page.ads.add(AdInfo.fromJson(ads.getJSONObject(i)));
            }
            page.loaded = true;
        } catch (Exception e) {
            page.loaded = false;
        }
        return page;
    }

    public void fetch(ArrayList<String> names, DataCallback<HashMap<String, StoreEmojiGroup>> callback) {
        // The names are copied before the worker starts, so later changes to the caller's list do
        // not affect this lookup.
        ArrayList<String> copy = new ArrayList<>(names);
        UiThread.runOnWorker(() -> {
            HashMap<String, StoreEmojiGroup> groups = new HashMap<>();
            for (String name : copy) {
                EmojiPackage pkg = PackageStore.getInstance().get(name);
                // Names that PackageStore does not know are left out of the map rather than mapped
                // to null.
                if (pkg != null) groups.put(name, new StoreEmojiGroup(pkg));
            }
            callback.onDataLoaded(groups);
        });
    }
}

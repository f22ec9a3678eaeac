/*
 * Receives the fetched group map for the controller's item names. On the worker handler it appends
 * the found groups, which lets the controller's load gate move forward.
 */
package com.valnezo.store.widget;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.callback.DataCallback;
import com.valnezo.store.model.entity.emoji.StoreEmojiGroup;

import java.util.HashMap;

class DataLoadCallback implements DataCallback<HashMap<String, StoreEmojiGroup>> {
    final EmojiStoreController owner;

    DataLoadCallback(EmojiStoreController controller) {
        this.owner = controller;
    }

    @Override
    public void onFailure(int errorCode, String message) {
    }

    @Override
    public void onDataLoaded(HashMap<String, StoreEmojiGroup> data) {
        UiThread.workerHandler.post(() -> appendLoadedItems(data));
    }

    private void appendLoadedItems(HashMap<String, StoreEmojiGroup> data) {
        // Walks itemNames rather than the map, so groups keep that order and itemOffsets stays
        // parallel to them. Names missing from the map add nothing to either list.
        for (String name : owner.itemNames) {
            StoreEmojiGroup group = data.get(name);
            if (group != null) {
                owner.model.groups.add(group);
                owner.itemOffsets.add(0);
            }
        }
        owner.listLoaded = true;
        owner.tryLoadData();
    }
}

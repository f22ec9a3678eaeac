/*
 * Receives the groups for a replaced recent list and, on the worker handler, appends each found
 * group in itemNames order with a zero page offset. It never checks the controller's readiness
 * gate. Instead it readjusts the current page, recomputes the neighbours and reloads the tab bar
 * and pager directly.
 */
package com.valnezo.store.widget;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.callback.DataCallback;
import com.valnezo.store.model.entity.emoji.StoreEmojiGroup;

import java.util.HashMap;

class RecentDataCallback implements DataCallback<HashMap<String, StoreEmojiGroup>> {
    final EmojiStoreController owner;

    RecentDataCallback(EmojiStoreController controller) {
        this.owner = controller;
    }

    @Override
    public void onFailure(int errorCode, String message) {
    }

    @Override
    public void onDataLoaded(HashMap<String, StoreEmojiGroup> data) {
        UiThread.workerHandler.post(() -> appendAndRefresh(data));
    }

    private void appendAndRefresh(HashMap<String, StoreEmojiGroup> data) {
        for (String name : owner.itemNames) {
            StoreEmojiGroup group = data.get(name);
            if (group != null) {
                owner.model.groups.add(group);
                owner.itemOffsets.add(0);
            }
        }
        owner.listLoaded = true;
        // The group list has changed under the selection, so its page is passed through
        // adjustIndex again.
        owner.selectedOffset = owner.model.adjustIndex(owner.selectedIndex, owner.selectedOffset);
        owner.recomputeIndexes();
        owner.postListUpdate();
        owner.refreshKeyboardView(true);
    }
}

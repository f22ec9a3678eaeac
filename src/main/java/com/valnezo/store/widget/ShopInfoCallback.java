/*
 * Handles the shop info response by applying it on the worker handler, where the shop tab id is
 * stored on the controller and compared with the id saved in ShopPrefs. The result is then shown
 * on the keyboard from the main handler. A failure is only logged.
 */
package com.valnezo.store.widget;

import android.text.TextUtils;

import com.valnezo.core.util.TaskRunner;
import com.valnezo.core.util.UiThread;
import com.valnezo.store.api.ApiCallback;
import com.valnezo.store.api.response.ShopResponse;
import com.melink.baseframe.log.Logger;
import com.melink.bqmmsdk.prefs.ShopPrefs;

class ShopInfoCallback extends ApiCallback<ShopResponse> {
    final EmojiStoreController owner;

    ShopInfoCallback(EmojiStoreController controller, TaskRunner.ThreadType thread) {
        super(thread);
        this.owner = controller;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Logger.error("errorcode =" + errorCode + " " + message + " when getErrorCode");
    }

    @Override
    public void onResponse(ShopResponse response, long requestId) {
        UiThread.workerHandler.post(() -> applyResponse(response));
    }

    private void applyResponse(ShopResponse response) {
        owner.shopTabId = response.getShopTabId();
        String cachedId = ShopPrefs.getInstance().getShopTabId();
        // A differing id marks the tab new until reportTabClick saves it.
        owner.shopTabIsNew = !TextUtils.equals(owner.shopTabId, cachedId);
        UiThread.mainHandler.post(this::updateKeyboardShop);
    }

    private void updateKeyboardShop() {
        // Skipped when the keyboard has already been collected.
        DTStoreKeyboard kb = owner.keyboardRef.get();
        if (kb != null) {
            kb.setShopTabNew(owner.shopTabIsNew);
        }
    }
}

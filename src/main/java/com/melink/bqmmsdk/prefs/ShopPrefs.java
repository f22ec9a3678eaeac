package com.melink.bqmmsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnezo.sdk.SdkCore;

/**
 * The store's saved preferences: the shop tab id seen at the last shop tab click.
 */
public class ShopPrefs {
    private static final ShopPrefs instance = new ShopPrefs();

    public static ShopPrefs getInstance() {
        return instance;
    }

    /**
     * Reads SdkCore.context on every call, so init must have run first.
     */
    private SharedPreferences prefs() {
        return SdkCore.context.getSharedPreferences("valnezo_shop", Context.MODE_PRIVATE);
    }

    public void saveShopTabId(String id) {
        prefs().edit().putString("shop_tab_id", id).apply();
    }

    public String getShopTabId() {
        // Null until a shop tab id has been saved.
        return prefs().getString("shop_tab_id", null);
    }
}

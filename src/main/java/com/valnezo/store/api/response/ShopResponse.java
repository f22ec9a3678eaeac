/*
 * Immutable holder of the shop tab id, which is null when api/shop omits it.
 */
package com.valnezo.store.api.response;

public class ShopResponse {
    private final String shopTabId;

    public ShopResponse(String shopTabId) {
        this.shopTabId = shopTabId;
    }

    public String getShopTabId() {
        return shopTabId;
    }
}

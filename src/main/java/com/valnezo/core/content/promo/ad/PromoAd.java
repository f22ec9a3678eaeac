package com.valnezo.core.content.promo.ad;

/**
 * An ad as the store screen placed it: the context (one per store page shown) its reports carry.
 */
public class PromoAd {
    /**
     * Sent as the context of every report about this ad.
     */
    public final String adContext;

    public PromoAd(String adContext) {
        this.adContext = adContext;
    }
}

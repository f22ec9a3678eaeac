package com.valnezo.core.api.model;

/**
 * The ad side of a store banner: its id for reports and the link a tap opens (null: none).
 */
public class BannerAd {
    /**
     * Empty, not null, when the banner JSON has no id.
     */
    public final String adId;
    public final String link;

    public BannerAd(String adId, String link) {
        this.adId = adId;
        this.link = link;
    }
}

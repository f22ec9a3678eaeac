package com.valnezo.core.content.promo.banner;

import com.valnezo.core.api.model.BannerAd;

import org.json.JSONObject;

/**
 * A banner of the store's own: its image and its ad (id and optional link).
 */
public class StoreBanner {
    public static class Image {
        public final String url;

        Image(String url) {
            this.url = url;
        }
    }

    public final Image image;
    public final BannerAd ad;

    public StoreBanner(Image image, BannerAd ad) {
        this.image = image;
        this.ad = ad;
    }

    public static StoreBanner fromJson(JSONObject o) {
        // A missing image gives a null Image, not an Image with a null url. A missing link stays
        // null.
        String image = o.optString("image", null);
        return new StoreBanner(image == null ? null : new Image(image), new BannerAd(o.optString("id"), o.optString("link", null)));
    }
}

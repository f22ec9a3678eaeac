/*
 * Ad record parsed from JSON; a missing id or name becomes an empty string, while a missing image
 * or click URL stays null.
 */
package com.valnezo.core.ad.model;

import org.json.JSONObject;

/**
 * One ad as the store page lists it.
 */
public class AdInfo {
    public String id;
    public String name;
    public String imageUrl;
    public String clickUrl;

    public static AdInfo fromJson(JSONObject o) {
        AdInfo ad = new AdInfo();
        ad.id = o.optString("id");
        ad.name = o.optString("name");
        ad.imageUrl = o.optString("imageUrl", null);
        ad.clickUrl = o.optString("clickUrl", null);
        return ad;
    }
}

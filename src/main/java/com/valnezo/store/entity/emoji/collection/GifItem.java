/*
 * Reads a GIF from JSON: missing text fields become empty strings, missing URLs and tag become
 * null, missing numbers become 0, and a missing animated flag becomes "1".
 */
package com.valnezo.store.entity.emoji.collection;

import org.json.JSONObject;

/**
 * A GIF as the store lists it (collected or found by search).
 */
public class GifItem {
    public String id, text, thumbnailUrl, gifUrl, mainUrl, tag, animatedFlag;
    public int width, height;
    public long fileSize;

    public static GifItem fromJson(JSONObject o) {
        GifItem g = new GifItem();
        g.id = o.optString("id");
        g.text = o.optString("text");
        g.thumbnailUrl = o.optString("thumb", null);
        g.gifUrl = o.optString("image", null);
        // mainUrl starts as a copy of the image URL.
        g.mainUrl = g.gifUrl;
        g.tag = o.optString("tag", null);
        g.width = o.optInt("width");
        g.height = o.optInt("height");
        g.fileSize = o.optLong("size");
        g.animatedFlag = o.optString("animated", "1");
        return g;
    }
}

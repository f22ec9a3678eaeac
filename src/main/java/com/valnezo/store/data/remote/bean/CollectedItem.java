/*
 * Parses the collection JSON array into items whose content is a GifContent when the type is gif
 * and an EmojiContent for any other type, a missing one included.
 */
package com.valnezo.store.data.remote.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An item of the user's collection as the settings window shows it.
 */
public class CollectedItem {
    public String type;
    public ItemContent content;

    public static ArrayList<CollectedItem> fromJson(JSONArray list) {
        ArrayList<CollectedItem> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // Each entry is expected to be an object with a content object, since the fields below
            // are read from c directly.
            JSONObject o = list.optJSONObject(i);
            JSONObject c = o.optJSONObject("content");
            CollectedItem item = new CollectedItem();
            // optString gives an empty string for a missing type, which falls into the emoji
            // branch.
            item.type = o.optString("type");
            if ("gif".equals(item.type)) {
                GifContent g = new GifContent();
                g.id = c.optString("id");
                // A missing thumb or image gives null rather than an empty string.
                g.thumbUrl = c.optString("thumb", null);
                g.gifUrl = c.optString("image", null);
                item.content = g;
            } else {
                EmojiContent e = new EmojiContent();
                e.code = c.optString("code");
                e.image = c.optString("image", null);
                item.content = e;
            }
            out.add(item);
        }
        return out;
    }
}

/*
 * Turns the collection JSON array into records. Each record keeps its entry's type and id and
 * reads the content as a GifItem for type gif, or as an EmojiItem otherwise.
 */
package com.valnezo.store.entity.emoji.collection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One item of the user's collection: type "emoji" (data an EmojiItem) or "gif" (a GifItem).
 */
public class EmojiRecord {
    public String type;
    public String id;
    public Object data;

    public static ArrayList<EmojiRecord> fromJson(JSONArray list) {
        ArrayList<EmojiRecord> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // Fields are read with opt calls, so absent strings become empty strings; the content
            // object itself is expected to be present.
            JSONObject o = list.optJSONObject(i);
            JSONObject c = o.optJSONObject("content");
            EmojiRecord r = new EmojiRecord();
            r.type = o.optString("type");
            r.id = o.optString("id");
            // Any type other than gif, an empty one included, is read as an emoji.
            if ("gif".equals(r.type)) {
                r.data = GifItem.fromJson(c);
            } else {
                EmojiItem e = new EmojiItem();
                e.emojiId = c.optString("emojiId");
                e.code = c.optString("code");
                e.packageId = c.optString("packageId");
                e.name = c.optString("name");
                e.image = c.optString("image");
                r.data = e;
            }
            out.add(r);
        }
        return out;
    }
}

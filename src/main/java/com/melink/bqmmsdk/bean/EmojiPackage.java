/*
 * Holds a sticker package's fields and converts it to and from JSON. fromJson reads the store's
 * fields and makes one BigEmojiItem per sticker, tagging each with the package id. toJson writes
 * the form that PackageStore saves to disk.
 */
package com.melink.bqmmsdk.bean;

import com.valnezo.store.entity.emoji.keyboard.BigEmojiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sticker package as the store lists it: guid (also its id), name, images and stickers.
 */
public class EmojiPackage implements Serializable {
    public String id;
    public String name;
    public String cover;
    public String tabIcon;
    public String banner;
    /** "1" when the package is downloaded, "0" when not (set before the detail screen opens). */
    private String downstate;
    public final ArrayList<BigEmojiItem> stickers = new ArrayList<>();

    public String getGuid() {
        return id;
    }

    public String getBanner() {
        return banner;
    }

    public String getDownstate() {
        return downstate;
    }

    public void setDownstate(String downstate) {
        this.downstate = downstate;
    }

    public static EmojiPackage fromJson(JSONObject o) {
        EmojiPackage p = new EmojiPackage();
        // optString without a fallback gives an empty string for a missing guid or name, while the
        // image fields below give null.
        p.id = o.optString("guid");
        p.name = o.optString("name");
        p.cover = o.optString("cover", null);
        p.tabIcon = o.optString("tabIcon", null);
        p.banner = o.optString("banner", null);
        JSONArray list = o.optJSONArray("stickers");
        // A missing stickers array leaves the list empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject s = list.optJSONObject(i);
            p.stickers.add(new BigEmojiItem(s.optString("emojiId"), s.optString("code"), p.id, s.optString("name"), s.optString("image")));
        }
        return p;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray list = new JSONArray();
        for (BigEmojiItem s : stickers) {
            list.put(new JSONObject().put("emojiId", s.emojiId).put("code", s.code).put("name", s.name).put("image", s.image));
        }
        // banner and downstate are not written, so a package read back through PackageStore.get
        // has both as null. A sticker's package id is not written either; fromJson restores it
        // from guid.
        return new JSONObject().put("guid", id).put("name", name).put("cover", cover).put("tabIcon", tabIcon).put("stickers", list);
    }
}

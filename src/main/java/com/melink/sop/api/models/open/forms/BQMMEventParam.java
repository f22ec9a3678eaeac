/*
 * Gathers an event's parameters into one JSON object that StoreAnalytics.trackEvent sends as the
 * event's params; each setter writes one fixed key, and setting it again overwrites it.
 */
package com.melink.sop.api.models.open.forms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of one tracked event.
 */
public class BQMMEventParam {
    public final JSONObject values = new JSONObject();

    private void put(String key, Object value) {
        try {
            // A null value removes the key; with these string and int values the checked
            // JSONException cannot arise.
            values.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setIsNew(String v) { put("isNew", v); }
    public void setIndex(int v) { put("index", v); }
    public void setPackageId(String v) { put("packageId", v); }
    public void setEmojiId(String v) { put("emojiId", v); }
    public void setGifId(String v) { put("gifId", v); }
    public void setSessionId(String v) { put("sessionId", v); }
    public void setUnicodeString(String v) { put("unicode", v); }
}

package com.valnezo.sdk.util;

import com.valnezo.core.ad.model.AdInfo;

/**
 * An ad tied to one sticker, with the context its reports carry.
 */
public class EmojiAdHolder {
    public final AdInfo ad;
    /**
     * Reported as the context of this sticker's ad events.
     */
    private final String context;

    public EmojiAdHolder(AdInfo ad, String context) {
        this.ad = ad;
        this.context = context;
    }

    public String adContext() {
        return context;
    }
}

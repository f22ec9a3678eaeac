package com.valnezo.store.model.entity.emoji;

import com.valnezo.core.ad.model.AdInfo;

import java.util.ArrayList;

/**
 * The store page: its packages and ads; loaded is false when it could not be fetched.
 */
public class StorePage {
    /**
     * With loaded false, emojis and ads stay empty lists, never null.
     */
    public boolean loaded;
    public ArrayList<StoreEmoji> emojis = new ArrayList<>();
    public ArrayList<AdInfo> ads = new ArrayList<>();
}

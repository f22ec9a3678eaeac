package com.valnezo.core.api.model;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.valnezo.store.model.entity.emoji.StoreEmoji;

/**
 * A package row of the store screen: a package the store page lists.
 */
public class StorePackage extends StoreEmoji {
    public StorePackage(EmojiPackage pack) {
        super(pack);
    }
}

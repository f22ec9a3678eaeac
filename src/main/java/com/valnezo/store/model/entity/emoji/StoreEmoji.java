package com.valnezo.store.model.entity.emoji;

import com.melink.bqmmsdk.bean.EmojiPackage;

/**
 * A package listed on the store page.
 */
public class StoreEmoji {
    public final String guid;
    public final EmojiPackage pack;

    public StoreEmoji(EmojiPackage pack) {
        this.guid = pack.getGuid();
        // guid is read once here; later changes to the package do not update it.
        this.pack = pack;
    }
}

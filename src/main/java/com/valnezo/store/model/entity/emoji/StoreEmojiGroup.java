package com.valnezo.store.model.entity.emoji;

import com.melink.bqmmsdk.bean.EmojiPackage;

/**
 * A downloaded package, named by its guid.
 */
public class StoreEmojiGroup {
    public final String name;
    public final EmojiPackage pack;

    public StoreEmojiGroup(EmojiPackage pack) {
        // name is the package's guid, read once when the group is built.
        this.name = pack.getGuid();
        this.pack = pack;
    }
}

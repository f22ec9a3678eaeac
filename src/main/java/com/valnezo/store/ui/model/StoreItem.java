package com.valnezo.store.ui.model;

import com.melink.bqmmsdk.bean.EmojiPackage;

/**
 * A keyboard tab: a package, or the recommend, collection or unicode (default icon) tab.
 */
public class StoreItem {
    public final EmojiPackage pack;
    public final boolean isRecommend, isCollection, usesDefaultIcon;

    /**
     * The flags are stored as given; nothing here stops more than one of them being true.
     */
    public StoreItem(EmojiPackage pack, boolean isRecommend, boolean isCollection, boolean usesDefaultIcon) {
        this.pack = pack;
        this.isRecommend = isRecommend;
        this.isCollection = isCollection;
        this.usesDefaultIcon = usesDefaultIcon;
    }
}

package com.valnezo.store.entity.emoji.keyboard;

import java.io.Serializable;

/**
 * One sticker of a package: its ids, code, name and image (store path or downloaded file).
 */
public class BigEmojiItem implements Serializable {
    public final String emojiId, code, packageId, name, image;

    /**
     * Arguments are stored as given; none is checked for null.
     */
    public BigEmojiItem(String emojiId, String code, String packageId, String name, String image) {
        this.emojiId = emojiId;
        this.code = code;
        this.packageId = packageId;
        this.name = name;
        this.image = image;
    }
}

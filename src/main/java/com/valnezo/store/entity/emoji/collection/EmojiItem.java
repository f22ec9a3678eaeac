/*
 * Plain fields of a collected sticker, filled by EmojiRecord.fromJson from a record's content.
 */
package com.valnezo.store.entity.emoji.collection;

/**
 * A collected sticker.
 */
public class EmojiItem {
    public String emojiId, code, packageId, name, image;
}

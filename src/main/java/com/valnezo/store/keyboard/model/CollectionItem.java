package com.valnezo.store.keyboard.model;

import com.valnezo.store.entity.emoji.collection.EmojiRecord;

/**
 * A collection cell: the settings button or a collected record.
 */
public class CollectionItem {
    public final boolean isSettingButton;
    public final EmojiRecord record;

    /**
     * When isSettingButton is true, the cell draws the manage button and never reads record.
     */
    public CollectionItem(boolean isSettingButton, EmojiRecord record) {
        this.isSettingButton = isSettingButton;
        this.record = record;
    }
}

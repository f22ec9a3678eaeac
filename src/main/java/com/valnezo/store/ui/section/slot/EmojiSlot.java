package com.valnezo.store.ui.section.slot;

/**
 * One page of a section: an item or page number (index), or an ad of the section's ads.
 */
public class EmojiSlot {
    public final Integer index;
    /**
     * -1 on item and placeholder pages; index is null on ad and placeholder pages.
     */
    public final int adIndex;

    public EmojiSlot(Integer index, int adIndex) {
        this.index = index;
        this.adIndex = adIndex;
    }
}

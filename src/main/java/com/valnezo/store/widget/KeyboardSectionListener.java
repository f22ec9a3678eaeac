/*
 * Turns pager swipes and scroll ends into selection changes posted to the controller's worker. A
 * swipe selects the neighbour pair from recomputeIndexes, and a finished scroll selects the
 * reported index and offset.
 */
package com.valnezo.store.widget;

import com.valnezo.store.keyboard.pager.SwipeKeyboardPager;

class KeyboardSectionListener implements SwipeKeyboardPager.PageListener {
    final EmojiStoreController owner;

    KeyboardSectionListener(EmojiStoreController controller) {
        this.owner = controller;
    }

    @Override
    public void onSwipedToPrevious() {
        owner.postSelectTab(owner.leftIndex, owner.leftOffset);
    }

    @Override
    public void onSwipedToNext() {
        owner.postSelectTab(owner.rightIndex, owner.rightOffset);
    }

    @Override
    public void onScrollFinished(int index, int offset) {
        owner.postSelectTab(index, offset);
    }
}

/*
 * Static helpers that hand an EmojiInputHelper to a store keyboard or edit view by setting its
 * inputHelper field.
 */
package com.valnezo.store.widget;

import com.valnezo.store.keyboard.input.EmojiInputHelper;

public class StoreWidgetBinder {

    public static void bindKeyboardStore(DTStoreKeyboard keyboard, EmojiInputHelper helper) {
        keyboard.inputHelper = helper;
    }

    public static void bindEditViewStore(DTStoreEditView editView, EmojiInputHelper helper) {
        editView.inputHelper = helper;
    }
}

package com.valnezo.store.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valnezo.store.ValnezoStore;
import com.valnezo.store.keyboard.input.EmojiInputHelper;

/**
 * The message edit view; the keyboard of its activity types unicode emoji into it.
 */
public class DTStoreEditView extends EditText {
    public EmojiInputHelper inputHelper;

    public DTStoreEditView(Context context) {
        this(context, null);
    }

    public DTStoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself on construction so the store can reach it.
        ValnezoStore.setEditText(this);
    }

    /** Puts the emoji in place of the selection. */
    public void addEmoji(CharSequence emoji) {
        Editable text = getText();
        // Min and max handle a backwards selection. max(0, …) turns Android's -1 for "no
        // selection" into the start of the text.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, emoji);
        // The cursor goes after the emoji: a 2-char emoji put at 5 leaves it at 7.
        setSelection(start + emoji.length());
    }
}

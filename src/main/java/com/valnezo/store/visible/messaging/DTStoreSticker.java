/*
 * An immutable sticker message: its code and its text.
 */
package com.valnezo.store.visible.messaging;

public class DTStoreSticker {
    public final String code;
    public final String text;

    public DTStoreSticker(String code, String text) {
        this.code = code;
        this.text = text;
    }
}

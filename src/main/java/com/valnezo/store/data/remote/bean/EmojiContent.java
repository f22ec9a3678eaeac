package com.valnezo.store.data.remote.bean;

/**
 * Emoji content identified by its code, which getId returns.
 */
public class EmojiContent extends ItemContent {
    public String code;
    public String image;

    @Override
    public String getId() {
        return code;
    }
}

package com.valnezo.store.data.remote.bean;

/**
 * GIF content identified by its id, which getId returns.
 */
public class GifContent extends ItemContent {
    public String id;
    public String thumbUrl, gifUrl, fallbackUrl;

    @Override
    public String getId() {
        return id;
    }
}

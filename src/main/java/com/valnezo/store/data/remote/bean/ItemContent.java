package com.valnezo.store.data.remote.bean;

/**
 * The content of a collected item; its id is what the collection calls name it by.
 */
public abstract class ItemContent {
    /**
     * Never null after CollectedItem's parsing, since a missing key gives an empty string.
     */
    public abstract String getId();
}

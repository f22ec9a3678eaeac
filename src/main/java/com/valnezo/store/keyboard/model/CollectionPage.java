package com.valnezo.store.keyboard.model;

/**
 * A collection page: its status (initializing or failed) or its CollectionItem[] cells.
 */
public class CollectionPage {
    public enum CollectionStatus {
        INITIALIZING, FAILED
    }

    /**
     * Either a CollectionStatus, compared by identity, or a CollectionItem[].
     */
    public final Object content;

    public CollectionPage(Object content) {
        this.content = content;
    }
}

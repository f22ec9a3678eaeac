package com.valnezo.sdk.ui.list;

/**
 * An item of a scrolling row: its data, its edges, and the row's scroll offset; a subclass holds
 * views only while attached.
 */
public abstract class LayoutItem<T> {
    private T data;
    public int left, top, right, bottom;
    public float scrollOffset;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Subclasses create their views here and release them in detach. Data and edges outlive both.
     */
    public abstract void attach();

    public abstract boolean isAttached();

    public abstract void detach();

    public abstract void layout();
}

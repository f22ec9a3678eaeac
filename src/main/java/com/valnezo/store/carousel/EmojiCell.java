/*
 * A view group that stretches a CoverView for one CollectedItem over its whole area and, on each
 * tap, toggles a small square mark in its top-right corner. The checked state lives only in this
 * cell and is changed only through setChecked.
 */
package com.valnezo.store.carousel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.valnezo.store.data.remote.bean.CollectedItem;
import com.valnezo.store.ui.model.CoverData;

/**
 * A checkable cell of the collection settings grid: the item's cover and, when checked, a mark.
 */
public class EmojiCell extends ViewGroup implements Checkable {
    public final CollectedItem item;
    public final CoverView cover;
    private final View mark;
    private boolean checked;

    public EmojiCell(Context context, CollectedItem item) {
        super(context);
        this.item = item;
        cover = new CoverView(context);
        addView(cover);
        cover.bindItem(new CoverData(false, item));
        mark = new View(context);
        mark.setBackgroundColor(0xFF1E88E5);
        mark.setVisibility(View.GONE);
        addView(mark);
        // Taps flip the state directly, so the cell tracks its own check without any outside
        // listener.
        setOnClickListener(v -> toggle());
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        mark.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        cover.layout(0, 0, w, h);
        // The mark is a square one fifth of the cell's width, at least 1px, so a 200px cell gets a
        // 40px mark.
        int m = Math.max(1, w / 5);
        mark.layout(w - m, 0, w, m);
    }
}

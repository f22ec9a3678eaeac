/*
 * Lays out a shop tab pinned at the left and, after it, a row of square tabs as wide as the bar is
 * tall; dragging scrolls the row, and onLayout clamps the scroll. Tabs are StoreItemLayer objects
 * rather than child views, and onLayout attaches only those that overlap the area right of the
 * shop tab, detaching the rest. The parallel lists items and sections map each tab to its section
 * index, -3 to -1 for the fixed tabs and 0 upward for groups; a short tap reports that index to
 * the TabListener, and a tap on the shop tab runs the shop listener.
 */
package com.valnezo.store.ui.carousel.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valnezo.store.items.StoreItemLayer;
import com.valnezo.store.model.entity.emoji.StoreEmojiGroup;
import com.valnezo.store.ui.model.StoreItem;

import java.util.ArrayList;

/**
 * The keyboard's tab bar: the shop tab, then one square tab per section (recommend while shown,
 * unicode, collection, each group). It scrolls sideways; only visible tabs hold views.
 */
public class PagerContainer extends ViewGroup {
    public interface TabListener {
        void onTab(int sectionIndex);
    }

    public final TabIconView shopTab;
    public final ArrayList<StoreItemLayer> items = new ArrayList<>();
    /** The section index of each item. */
    public final ArrayList<Integer> sections = new ArrayList<>();
    /**
     * MIN_VALUE marks no selection, since it matches no section index.
     */
    private int selected = Integer.MIN_VALUE;
    /**
     * scroll is the row's offset in pixels, kept at or below 0 by onLayout; downX tells taps from
     * drags, and lastX gives each move's delta.
     */
    private float scroll, downX, lastX;
    private TabListener tabListener;
    private Runnable shopListener;

    public PagerContainer(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        shopTab = new TabIconView(context);
        shopTab.setIconPath(true, "dtstore_tab_shop.png");
        addView(shopTab);
    }

    public void setTabListener(TabListener l) {
        tabListener = l;
    }

    public void setShopListener(Runnable l) {
        shopListener = l;
    }

    public void setShopNew(boolean isNew) {
        shopTab.setNew(isNew);
    }

    public void setGroups(boolean hasRecommend, ArrayList<StoreEmojiGroup> groups) {
        // Old layers are detached before the lists are cleared, so their views leave the bar.
        for (StoreItemLayer item : items) {
            if (item.isAttached()) item.detach();
        }
        items.clear();
        sections.clear();
        // Without the recommend tab every later tab shifts one position left, but its section
        // index stays the same.
        if (hasRecommend) add(-3, new StoreItem(null, true, false, false));
        add(-2, new StoreItem(null, false, false, true));
        add(-1, new StoreItem(null, false, true, false));
        for (int i = 0; i < groups.size(); i++) add(i, new StoreItem(groups.get(i).pack, false, false, false));
        requestLayout();
    }

    private void add(int section, StoreItem item) {
        StoreItemLayer layer = new StoreItemLayer(this);
        layer.setData(item);
        items.add(layer);
        sections.add(section);
    }

    public void setSelectedTab(int section) {
        selected = section;
        // Selection matches by section index, not by position in the row.
        for (int i = 0; i < items.size(); i++) items.get(i).content.setSelected(sections.get(i) == section);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        // Only the shop tab is measured, as an h by h square; layers are placed in onLayout.
        shopTab.measure(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = b - t;
        int width = r - l;
        // Clamps scroll between the offset that just shows the last tab and 0: with a 500px bar,
        // 50px tabs and 12 items the content is 650px, so the minimum is -150; -200 becomes -150
        // and +30 becomes 0. When all tabs fit, scroll is forced to 0.
        scroll = Math.max(Math.min(0, width - size * (items.size() + 1)), Math.min(0, scroll));
        for (int i = 0; i < items.size(); i++) {
            StoreItemLayer item = items.get(i);
            // Slot 0 belongs to the shop tab, so item i starts at slot i + 1.
            item.left = size * (i + 1);
            item.right = item.left + size;
            item.top = 0;
            item.bottom = size;
            item.scrollOffset = scroll;
            // With 50px tabs and scroll -120, item 1 spans 100..150, ends at 30 on screen, which
            // is under the shop tab, and is detached; item 2 ends at 80 and is shown.
            boolean visible = item.right + scroll > size && item.left + scroll < width;
            if (visible && !item.isAttached()) {
                item.attach();
                // A newly attached layer picks up the current selection, which may have changed
                // while it was detached.
                item.content.setSelected(sections.get(i) == selected);
            } else if (!visible && item.isAttached()) {
                item.detach();
            }
            if (item.isAttached()) item.layout();
        }
        shopTab.layout(0, 0, size, size);
        // Keeps the shop tab drawn over tabs scrolled beneath it.
        shopTab.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Tabs never receive touches themselves; every gesture is handled in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scroll += e.getX() - lastX;
                lastX = e.getX();
                // The new offset takes effect in onLayout, which also clamps it and attaches or
                // detaches tabs.
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
                int size = getHeight();
                // A move of more than a quarter of a tab's size counts as a drag, not a tap; a
                // zero size before layout ignores the touch.
                if (Math.abs(e.getX() - downX) > size / 4f || size == 0) return true;
                if (e.getX() < size) {
                    if (shopListener != null) shopListener.run();
                } else {
                    // With 50px tabs and scroll -120, x = 80 gives (80 + 120) / 50 - 1 = 3, item
                    // 3, which spans 80..130 on screen.
                    int i = (int) ((e.getX() - scroll) / size) - 1;
                    if (i >= 0 && i < items.size() && tabListener != null) tabListener.onTab(sections.get(i));
                }
                return true;
            default:
                return true;
        }
    }
}

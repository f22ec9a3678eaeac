package com.valnezo.store.keyboard.pager;

import static com.valnezo.store.StoreTestBase.tap;
import static com.valnezo.store.StoreTestBase.waitFor;

import com.valnezo.store.ui.carousel.pager.PagerContainer;
import com.valnezo.store.widget.DTStoreKeyboard;

/** Drives a keyboard as a finger does: its tabs and the cells of its center page. */
public class KeyboardDriver {
    /** The keyboard's center page shows that page and both sides are bound for it. */
    public static void settleAt(DTStoreKeyboard keyboard, int section, int page) {
        // Settled means the page is shown, scrolled to 0 and laid out, and each side is blocked
        // exactly when that side page has no section.
        SwipeKeyboardPager pager = keyboard.pager;
        waitFor(() -> pager.centerPage.sectionIndex == section && pager.centerPage.pageIndex == page && pager.scrollX == 0
                && pager.leftBlocked == (pager.leftPage.currentSection == null)
                && pager.rightBlocked == (pager.rightPage.currentSection == null) && !pager.centerPage.isLayoutRequested());
    }

    public static void tapTab(DTStoreKeyboard keyboard, int section) {
        PagerContainer bar = keyboard.tabBar;
        // Cell 0 is the shop tab, so section tab i is in cell i+1. With a 40 px bar and i = 0, x
        // is 60.
        int i = bar.sections.indexOf(section);
        int size = bar.getHeight();
        tap(bar, size * (i + 1) + size / 2f, size / 2f);
        waitFor(() -> keyboard.pager.centerPage.sectionIndex == section);
        // Settles on whatever page the section opens on.
        settleAt(keyboard, section, keyboard.pager.centerPage.pageIndex);
    }

    /** Taps cell index of a cols x rows grid on the keyboard's center page. */
    public static void tapCell(DTStoreKeyboard keyboard, int index, int cols, int rows) {
        float w = keyboard.pager.getWidth(), h = keyboard.pager.getHeight();
        // Taps the cell's center. Index 20 in a 7x3 grid is column 6, row 2, at x = 6.5w/7 and y =
        // 2.5h/3.
        tap(keyboard.pager, (index % cols + 0.5f) * w / cols, (index / cols + 0.5f) * h / rows);
    }

    /** The number of cells the keyboard's center page shows. */
    public static int cells(DTStoreKeyboard keyboard) {
        return keyboard.pager.centerPage.grid.getChildCount();
    }
}

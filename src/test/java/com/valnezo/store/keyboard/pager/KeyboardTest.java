package com.valnezo.store.keyboard.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnezo.store.StoreTestBase;
import com.valnezo.store.ui.carousel.pager.PagerContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest extends StoreTestBase {

    private SwipeKeyboardPager pager() {
        return keyboard.pager;
    }

    private EmojiKeyboardView center() {
        return keyboard.pager.centerPage;
    }

    private void tapTab(int section) {
        PagerContainer bar = keyboard.tabBar;
        int i = bar.sections.indexOf(section);
        int size = bar.getHeight();
        tap(bar, size * (i + 1) + size / 2f, size / 2f);
        waitFor(() -> center().sectionIndex == section);
    }

    private void ready() {
        showKeyboard();
        waitFor(() -> keyboard.tabBar.sections.size() >= 3 && center().sectionIndex == -2 && center().currentSection != null && pager().getWidth() > 0);
    }

    @Test
    public void tabsSelectSectionsAndSwipesMovePageByPage() {
        ready();
        tapTab(-1);
        assertTrue(center().currentSection.collection != null);
        tapTab(-2);
        int w = pager().getWidth();
        swipe(pager(), w * 0.8f, w * 0.1f);
        waitFor(() -> center().sectionIndex == -2 && center().pageIndex == 1);
        swipe(pager(), w * 0.8f, w * 0.1f);
        waitFor(() -> center().sectionIndex == -1 && center().pageIndex == 0);
        swipe(pager(), w * 0.1f, w * 0.8f);
        waitFor(() -> center().sectionIndex == -2 && center().pageIndex == 1);
        tapTab(-3);
        assertTrue(pager().leftBlocked);
        swipe(pager(), w * 0.1f, w * 0.8f);
        waitFor(() -> true);
        assertEquals(-3, center().sectionIndex);
        assertEquals(0, center().pageIndex);
    }
}

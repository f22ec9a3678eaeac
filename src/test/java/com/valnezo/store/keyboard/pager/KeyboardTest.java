/*
 * Exercises the keyboard's swipe pager and tab bar against the test server. Tabs select sections
 * and swipes step page by page across section edges. Cells insert unicode emoji or send stickers
 * and images, the collection retries and deletes items, and the recommend and ad pages change as
 * packages download. Sections here are -1 collection, -2 unicode, -3 recommend and 0 for a
 * downloaded group. Each test starts with ready(), and taps go to the pager at computed points so
 * its own hit testing finds the cell.
 */
package com.valnezo.store.keyboard.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melink.bqmmsdk.download.DownloadManager;
import com.melink.bqmmsdk.prefs.ShopPrefs;
import com.valnezo.sdk.SdkSettings;
import com.valnezo.store.StoreTestBase;
import com.valnezo.store.carousel.DownloadProgressView;
import com.valnezo.store.carousel.EmojiCell;
import com.valnezo.store.keyboard.input.CollectionSettingsWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import emojistore.EmojiStoreServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest extends StoreTestBase {

    private SwipeKeyboardPager pager() {
        return keyboard.pager;
    }

    private EmojiKeyboardView center() {
        return keyboard.pager.centerPage;
    }

    private void settleAt(int section, int page) {
        KeyboardDriver.settleAt(keyboard, section, page);
    }

    private void tapTab(int section) {
        KeyboardDriver.tapTab(keyboard, section);
    }

    /** The keyboard shown, loaded up to its tabs (3 with the recommend tab), on the unicode page. */
    private void ready(int tabs) {
        showKeyboard();
        waitFor(() -> keyboard.tabBar.sections.size() >= tabs && pager().getWidth() > 0);
        settleAt(-2, 0);
        waitFor(() -> tabs < 3 || !pager().leftBlocked);
    }

    @Test
    public void tabsSelectSectionsAndSwipesMovePageByPage() {
        ready(3);
        tapTab(-1);
        assertTrue(center().currentSection.collection != null);
        tapTab(-2);
        int w = pager().getWidth();
        // A left swipe moves unicode page 0 to page 1. The next one crosses into collection page
        // 0, and a right swipe returns to unicode page 1.
        swipe(pager(), w * 0.8f, w * 0.1f);
        settleAt(-2, 1);
        swipe(pager(), w * 0.8f, w * 0.1f);
        settleAt(-1, 0);
        swipe(pager(), w * 0.1f, w * 0.8f);
        settleAt(-2, 1);
        // The recommend tab's first page has nothing on its left, so the pager is blocked there
        // and a right swipe stays put.
        tapTab(-3);
        assertTrue(pager().leftBlocked);
        swipe(pager(), w * 0.1f, w * 0.8f);
        settleAt(-3, 0);
    }

    private void tapCell(int index, int cols, int rows) {
        KeyboardDriver.tapCell(keyboard, index, cols, rows);
    }

    @Test
    public void unicodeCellInsertsAndLastCellDeletes() {
        ready(3);
        // A 7x3 grid: cells 0 and 1 insert two emoji, and cell 20, the last (7*3-1), deletes one
        // whole emoji, surrogate pair included.
        tapCell(0, 7, 3);
        tapCell(1, 7, 3);
        assertEquals("😀😁", edit.getText().toString());
        tapCell(20, 7, 3);
        assertEquals("😀", edit.getText().toString());
    }

    @Test
    public void stickerTapSendsAndLongPressPreviews() {
        download("cats");
        ready(3);
        waitFor(() -> keyboard.tabBar.sections.contains(0));
        tapTab(0);
        // The cats page is a 4x2 grid; cell 1 sends the sticker coded [cats:2] with text Wave.
        tapCell(1, 4, 2);
        waitFor(() -> stickers.size() == 1);
        assertEquals("[cats:2]", stickers.get(0).code);
        assertEquals("Wave", stickers.get(0).text);
        float w = pager().getWidth(), h = pager().getHeight();
        // w/8, h/4 is the centre of cell 0 in a 4x2 grid ((0+0.5)*w/4, (0+0.5)*h/2). Holding shows
        // a preview; lifting drops it without sending.
        touch(pager(), MotionEvent.ACTION_DOWN, w / 8, h / 4, 0);
        waitFor(() -> center().preview != null && center().preview.isShowing());
        touch(pager(), MotionEvent.ACTION_UP, w / 8, h / 4, 0);
        assertEquals(null, center().preview);
        assertEquals(1, stickers.size());
    }

    @Test
    public void collectionPagesRetryItemsAndGif() throws Exception {
        // The server stops before the keyboard loads, so the collection shows its retry view and
        // only two tabs come up. A new server is started and the base URL repointed before the
        // retry tap.
        server.stop();
        ready(2);
        tapTab(-1);
        waitFor(() -> center().retryView.getVisibility() == View.VISIBLE && !center().isLayoutRequested());
        server = new EmojiStoreServer(0, EmojiStoreServer.defaultDataDir());
        SdkSettings.setBaseUrl(server.getBaseUrl());
        Rect r = new Rect();
        center().retryView.retryButton.getHitRect(r);
        // The button's hit rect is relative to the retry view, so the view's left and top are
        // added to get pager coordinates.
        tap(pager(), center().retryView.getLeft() + r.centerX(), center().retryView.getTop() + r.centerY());
        waitFor(() -> center().initView.getVisibility() == View.VISIBLE);
        waitFor(() -> center().grid.getChildCount() == 4);
        // Cell 2 of the collection's 4x2 grid is the gif, sent as an image.
        tapCell(2, 4, 2);
        waitFor(() -> images.size() == 1);
        assertEquals("gif-1", images.get(0).getId());
    }

    @Test
    public void settingsWindowDeletesSelectedItems() {
        ready(3);
        tapTab(-1);
        waitFor(() -> center().grid.getChildCount() == 4);
        // Cell 0 of the collection opens the settings dialog. Selecting its items 0 and 2 and
        // deleting them leaves only the gif there, and two cells on the page.
        tapCell(0, 4, 2);
        CollectionSettingsWindow window = (CollectionSettingsWindow) ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        waitFor(() -> window.grid.getChildCount() == 3);
        window.grid.getChildAt(0).performClick();
        window.grid.getChildAt(2).performClick();
        window.deleteButton.performClick();
        waitFor(() -> window.grid.getChildCount() == 1 && center().grid.getChildCount() == 2);
        assertEquals("gif", ((EmojiCell) window.grid.getChildAt(0)).item.type);
    }

    @Test
    public void recommendedPackageDownloadsWithProgressAndShopMarkClears() {
        ready(3);
        // The shop tab is marked new and shows a drawable.
        waitFor(() -> keyboard.tabBar.shopTab.isNew());
        assertTrue(keyboard.tabBar.shopTab.getDrawable().getIntrinsicWidth() > 0);
        tapTab(-3);
        assertEquals("Cats", center().recommendItem.label.getText().toString());
        DownloadProgressView bar = center().recommendItem.progressBar;
        View box = (View) bar.getParent();
        // The bar's centre is found by adding the offsets of its box and of the recommend item,
        // turning it into pager coordinates.
        tap(pager(), center().recommendItem.getLeft() + box.getLeft() + bar.getLeft() + bar.getWidth() / 2f,
                center().recommendItem.getTop() + box.getTop() + bar.getTop() + bar.getHeight() / 2f);
        float[] seen = {0};
        // Records any progress strictly between 0 and 1. It stops once the cats group has its
        // section and the recommend item has moved on to Dogs.
        waitFor(() -> {
            if (bar.getProgress() > 0 && bar.getProgress() < 1) seen[0] = bar.getProgress();
            return keyboard.tabBar.sections.contains(0) && "Dogs".contentEquals(center().recommendItem.label.getText());
        });
        assertTrue(seen[0] > 0);
        int size = keyboard.tabBar.getHeight();
        // Tapping the shop tab clears its new mark and stores the current shop tab id.
        tap(keyboard.tabBar, size / 2f, size / 2f);
        assertTrue(!keyboard.tabBar.shopTab.isNew());
        waitFor(() -> "shop-2".equals(ShopPrefs.getInstance().getShopTabId()));
    }

    /**
     * Waits until the center page's ad has loaded, then taps the centre of its close button.
     */
    private void closeAd() {
        waitFor(() -> center().adContext != null);
        View close = center().adPanel.closeButton;
        tap(pager(), close.getLeft() + close.getWidth() / 2f, close.getTop() + close.getHeight() / 2f);
    }

    @Test
    public void recommendPageKeepsItsPlaceAsGroupsComeAndGivesWayWhenItEmpties() throws Exception {
        download("cats");
        ready(3);
        tapTab(-3);
        int w = pager().getWidth();
        swipe(pager(), w * 0.8f, w * 0.1f);
        settleAt(-3, 1);
        // a group that was not recommended (cats again) leaves the page where it is
        int tabs = keyboard.tabBar.sections.size();
        download("cats");
        waitFor(() -> keyboard.tabBar.sections.size() > tabs);
        swipe(pager(), w * 0.8f, w * 0.1f);
        settleAt(-3, 2);
        closeAd();
        // Downloading dogs, a recommended package, brings the pager back to page 0 of the
        // recommend section.
        download("dogs");
        settleAt(-3, 0);
        // the last recommended package downloaded: the page gives way to the unicode emoji
        download("frogs");
        waitFor(() -> !keyboard.tabBar.sections.contains(-3));
        settleAt(-2, 0);

        // a closed keyboard no longer hears downloads, and hears them again when shown again
        List<?> listeners = (List<?>) field(DownloadManager.getInstance(), "listeners");
        Object heard = field(field(keyboard, "controller"), "downloadListener");
        ViewGroup parent = (ViewGroup) keyboard.getParent();
        // Removing the keyboard from its parent unregisters its listener; adding it back registers
        // it again.
        parent.removeView(keyboard);
        assertFalse(listeners.contains(heard));
        parent.addView(keyboard);
        assertTrue(listeners.contains(heard));
    }

    @Test
    public void adPageLoadsOpensAndCloses() {
        ready(3);
        // the ad page beside the unicode page loads off screen: its show is reported once it is on screen
        waitFor(() -> pager().leftPage.adRequestDone);
        int w = pager().getWidth();
        swipe(pager(), w * 0.1f, w * 0.8f);
        waitFor(() -> center().sectionIndex == -3 && center().adContext != null);
        waitFor(() -> server.getReports().toString().contains("\"action\":\"show\""));
        assertEquals(1, server.getReports().asList().stream().filter(r -> r.toString().contains("\"action\":\"show\"")).count());
        assertTrue(center().adPanel.adImage.getDrawable() != null);
        // A tap near the pager's bottom-left corner opens the ad's link.
        tap(pager(), 10, pager().getHeight() - 10);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/ads/ad-1", open.getDataString());
        closeAd();
        // After the ad is closed, the recommend page shows the Frogs package.
        waitFor(() -> center().currentSection.recommendPackage != null);
        assertEquals("Frogs", center().recommendItem.label.getText().toString());
    }
}

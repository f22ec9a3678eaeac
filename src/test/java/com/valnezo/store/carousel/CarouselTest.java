/*
 * Tests the store page's banner carousel: swipes wrap at both ends, the auto turn pauses while a
 * finger is down, taps open a package detail or a link, and an ad's show is reported only while it
 * is current. The two looper drivers differ on the clock. await() runs due tasks without moving
 * the clock, so no auto turn fires. frames() moves the clock 1 ms per step, so animations and the
 * auto turn advance. Reports are counted from the server's recorded list by ad id and action.
 */
package com.valnezo.store.carousel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.valnezo.sdk.SdkSettings;
import com.valnezo.store.StoreTestBase;
import com.valnezo.store.activity.DTStoreActivity;
import com.valnezo.store.activity.DTStorePackageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The store page's banners: 0 the cats package, 1 a store banner with a link, 2 an ad. */
@RunWith(RobolectricTestRunner.class)
public class CarouselTest extends StoreTestBase {
    private CarouselView carousel;
    private SwipePanel panel;

    private DTStoreActivity store() {
        // Builds the store with a default intent; store() sets carousel and panel from it, so each
        // test must call it first.
        DTStoreActivity store = Robolectric.buildActivity(DTStoreActivity.class).setup().get();
        carousel = store.carousel;
        panel = carousel.swipePanel;
        return store;
    }

    /** Runs the main looper without moving its clock (no auto turn) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs only tasks already due, so waiting here never reaches a timed auto turn.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Runs the main looper a task at a time, its clock moving 1 ms per step as a device's would. */
    private static void frames(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The loop sets the pace: at most one task per 1 ms of clock. The 10 s wall-clock
            // limit fails a condition that never holds.
            if (!main.isIdle()) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /**
     * Counts reports whose adId and action both match; entries without an adId are skipped.
     */
    private int reports(String adId, String action) {
        int n = 0;
        for (JsonElement e : server.getReports()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("adId") && adId.equals(o.get("adId").getAsString()) && action.equals(o.get("action").getAsString())) n++;
        }
        return n;
    }

    /**
     * Swipes between the two fractions of the panel width, waits until the carousel settles at
     * index, and checks that the indicator (child 1) marks the same index.
     */
    private void swipeTo(float from, float to, int index) {
        int w = panel.getWidth();
        swipe(panel, w * from, w * to);
        frames(() -> carousel.currentIndex == index && !panel.settling);
        assertEquals(index, (int) ReflectionHelpers.getField(carousel.getChildAt(1), "selected"));
    }

    @Test
    public void swipesWrapAutoTurnPausesWhileDraggingTapsOpenAndAdShowsOnlyWhenCurrent() throws Exception {
        download("cats");
        DTStoreActivity store = store();
        frames(() -> carousel.currentIndex == 0 && panel.getWidth() > 0);
        // Dragging right from banner 0 wraps back to the last banner, 2, which is the ad, so its
        // show is reported once.
        swipeTo(0.1f, 0.8f, 2);
        await(() -> reports("ad-2", "show") == 1);
        // Leftward swipes from 2 wrap forward to 0, then move on to 1.
        swipeTo(0.7f, 0.4f, 0);
        swipeTo(0.7f, 0.4f, 1);

        int w = panel.getWidth(), y = panel.getHeight() / 2;
        // The finger stays down while the looper idles 5 s, and the index holds at 1, so no auto
        // turn fires during a drag.
        touch(panel, MotionEvent.ACTION_DOWN, w * 0.5f, y, 0);
        touch(panel, MotionEvent.ACTION_MOVE, w * 0.4f, y, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, carousel.currentIndex);
        touch(panel, MotionEvent.ACTION_UP, w * 0.4f, y, 0);
        long released = SystemClock.uptimeMillis();
        // 3900 ms after release the index is still 1. The next turn reaches the ad at 2, and that
        // is reported as its second show.
        frames(() -> SystemClock.uptimeMillis() >= released + 3900);
        assertEquals(1, carousel.currentIndex);
        frames(() -> carousel.currentIndex == 2 && !panel.settling);
        await(() -> reports("ad-2", "show") == 2);

        swipeTo(0.7f, 0.4f, 0);
        // Banner 0 is the cats package downloaded at the start, so its detail carries downstate
        // "1".
        tap(panel, w / 2f, y);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(DTStorePackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((EmojiPackage) detail.getSerializableExtra("EmojiPackages")).getDownstate());

        swipeTo(0.7f, 0.4f, 1);
        // Banner 1 opens a view intent with its link and reports a click; the ad's show count
        // stays at 2 because it was not current.
        tap(panel, w / 2f, y);
        Intent link = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/store/banner-1", link.getDataString());
        await(() -> reports("banner-1", "shop_banner_adclick") == 1);
        assertEquals(2, reports("ad-2", "show"));
        boolean clicked = false;
        // Looks for the clickShopBanner event that the earlier tap on the cats banner should have
        // sent.
        for (JsonElement e : server.getReports()) {
            JsonObject o = e.getAsJsonObject();
            clicked |= o.has("name") && "clickShopBanner".equals(o.get("name").getAsString())
                    && "cats".equals(o.getAsJsonObject("params").get("packageId").getAsString());
        }
        assertTrue(clicked);
    }

    @Test
    public void aShortDragThenAFlingBackTurnsToThePageTheFlingPointsTo() {
        store();
        frames(() -> carousel.currentIndex == 0 && panel.getWidth() > 0);
        int w = panel.getWidth(), y = panel.getHeight() / 2;
        // Down at 0.5, a drag left to 0.3 in 200 ms, then back right to 0.4 and 0.45 within 40 ms.
        // The panel ends left of its start, but the last movement is rightward, so it turns back,
        // wrapping from 0 to 2.
        touch(panel, MotionEvent.ACTION_DOWN, w * 0.5f, y, 0);
        touch(panel, MotionEvent.ACTION_MOVE, w * 0.3f, y, 200);
        touch(panel, MotionEvent.ACTION_MOVE, w * 0.4f, y, 220);
        touch(panel, MotionEvent.ACTION_UP, w * 0.45f, y, 240);
        frames(() -> !panel.settling);
        assertEquals(2, carousel.currentIndex);
    }

    @Test
    public void bannersEmptiedLeaveSwipesAndTapsWithNothing() {
        DTStoreActivity store = store();
        frames(() -> carousel.currentIndex == 0 && panel.getWidth() > 0);
        swipeTo(0.7f, 0.4f, 1);
        // Emptying the banners sets the index to -1; the later swipe and tap change nothing and
        // start no activity.
        carousel.setBanners(new ArrayList<>(), 0, 0);
        swipe(panel, panel.getWidth() * 0.7f, panel.getWidth() * 0.4f);
        frames(() -> !panel.settling);
        tap(panel, 10, 10);
        assertEquals(-1, carousel.currentIndex);
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void tapWithNoBannersDoesNothing() {
        // Port 1 on localhost refuses the banner request; the test waits for the toast shown after
        // that failure, and the carousel stays empty.
        SdkSettings.setBaseUrl("http://127.0.0.1:1/");
        DTStoreActivity store = store();
        frames(() -> ShadowToast.getLatestToast() != null && panel.getWidth() > 0);
        tap(panel, 10, 10);
        assertEquals(-1, carousel.currentIndex);
        assertNull(shadowOf(store).getNextStartedActivity());
    }
}

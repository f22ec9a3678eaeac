package com.valnezo.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltario.lbjy.AppHarness;
import com.daltario.lbjy.emotion.EmotionManager;
import com.melink.bqmmsdk.data.PackageStore;
import com.melink.bqmmsdk.download.PackageDownloader;
import com.valnezo.sdk.SdkSettings;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import emojistore.EmojiStoreServer;

/** The app started, a fresh store server stand-in per test, and the SDK set up for user-1. */
public abstract class StoreTestBase extends AppHarness {
    /**
     * Port 0 lets the server pick a free port. Its base URL is read only after it has started.
     */
    protected EmojiStoreServer server;
    protected DTStoreEditView edit;
    protected DTStoreKeyboard keyboard;
    /**
     * Filled by the send listener. JUnit builds a new instance for each test, so each list starts
     * empty.
     */
    protected final ArrayList<DTStoreSticker> stickers = new ArrayList<>();
    protected final ArrayList<DTImage> images = new ArrayList<>();

    @Before
    public void startStore() throws Exception {
        server = new EmojiStoreServer(0, EmojiStoreServer.defaultDataDir());
        // Points the SDK at this test's own server.
        SdkSettings.setBaseUrl(server.getBaseUrl());
        ValnezoStore.setUserInfo("user-1", "User", null, "", "", "", null);
    }

    @After
    public void stopStore() {
        // Runs after every test, a failing one too, so no server or SDK state carries into the
        // next test.
        ValnezoStore.destroy();
        server.stop();
    }

    /** Edit view and keyboard mounted as JavaScript does, the SDK loaded, the send listener recording. */
    protected void showKeyboard() {
        edit = mount("EmotionEditView");
        keyboard = mount("EmotionManager");
        ((EmotionManager) module("EmotionManager")).setKeyboard();
        ValnezoStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker sticker) {
                stickers.add(sticker);
            }

            @Override
            public void onSendDTImage(DTImage image) {
                images.add(image);
            }
        });
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s): each round moves the clock one
     * frame on and runs what is due, at most 100 tasks, checking after each, since the pager re-posts itself while it
     * animates.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The timeout uses the wall clock, because the loop moves the looper clock on by itself.
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // 16 ms is about one frame at 60 Hz.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            // The cap of 100 lets a task that keeps posting itself still reach the time check.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
                if (condition.getAsBoolean()) return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives other threads, such as the server's, time to make progress between rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Downloads a package known only by its id, and waits until the store lists it and the
     * downloader is idle.
     */
    public static void download(String guid) {
        com.melink.bqmmsdk.bean.EmojiPackage pkg = new com.melink.bqmmsdk.bean.EmojiPackage();
        pkg.id = guid;
        PackageDownloader.getInstance().download(pkg);
        waitFor(() -> PackageStore.getInstance().guids().contains(guid) && !PackageDownloader.getInstance().isBusy());
    }

    /** A tap (down and up) at x, y of the view. */
    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(view, MotionEvent.ACTION_UP, x, y, 50);
    }

    /**
     * The event's down time is now and its event time is `after` ms later. x and y are in the
     * view's coordinates.
     */
    public static void touch(View view, int action, float x, float y, long after) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now + after, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A quick horizontal drag across the view from fromX to toX. */
    protected static void swipe(View view, float fromX, float toX) {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0);
        view.dispatchTouchEvent(down);
        // Five moves 10 ms apart, then the up at 60 ms. From 0.8w to 0.1w each move goes 0.14w.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

}

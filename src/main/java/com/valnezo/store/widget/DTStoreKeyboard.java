/*
 * Builds the keyboard as a vertical stack: a 200 dp swipe pager, a centred page indicator with 6
 * dp margins above and below, and a 44 dp tab bar. The constructor binds the store and creates the
 * controller before the pager, which takes it, then wires tab taps and the shop button, and
 * schedules the controller's init last. The controller's download listener is registered only
 * while the keyboard is attached to a window.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.util.DisplayUtils;
import com.valnezo.store.keyboard.input.EmojiInputHelper;
import com.valnezo.store.keyboard.pager.PageIndicator;
import com.valnezo.store.keyboard.pager.SwipeKeyboardPager;
import com.valnezo.store.ui.carousel.pager.PagerContainer;
import com.melink.bqmmsdk.download.DownloadManager;

/**
 * The emoji keyboard: the section pager, its page indicator and the tab bar, kept in step by the
 * EmojiStoreController it creates.
 */
public class DTStoreKeyboard extends LinearLayout {
    /** The store screen the shop tab opens. */
    static final String STORE_ACTIVITY = "com.valnezo.store.activity.DTStoreActivity";

    /**
     * Set from outside the keyboard; the store binder and managers may replace it.
     */
    public EmojiInputHelper inputHelper;
    public final SwipeKeyboardPager pager;
    public final PagerContainer tabBar;
    public final PageIndicator pageIndicator;
    final EmojiStoreController controller;
    /**
     * A plain flag; the keyboard only stores it for others to set and read.
     */
    private boolean inTransition;

    public DTStoreKeyboard(Context context) {
        this(context, null);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF7F7F7);
        // The pager needs an Activity, so the context must resolve to one or this cast throws.
        Activity activity = (Activity) EmojiInputHelper.activityOf(context);
        StoreWidgetBinder.bindKeyboardStore(this, EmojiInputHelper.from(context));
        // Must exist before the pager, which is built with it.
        controller = new EmojiStoreController(this, context);
        pager = new SwipeKeyboardPager(activity, this, controller);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 200)));
        pageIndicator = new PageIndicator(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
        indicatorParams.setMargins(0, DisplayUtils.dpToPx(context, 6), 0, DisplayUtils.dpToPx(context, 6));
        addView(pageIndicator, indicatorParams);
        tabBar = new PagerContainer(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 44)));
        // Tab selection runs on the worker thread, where the section model is used.
        tabBar.setTabListener(index -> UiThread.runOnWorker(() -> controller.selectTab(index)));
        tabBar.setShopListener(this::openShop);
        // Last, so every view the controller touches has been assigned.
        controller.scheduleInit();
    }

    private void openShop() {
        // Clears the shop's new dot and refreshes the tabs before the store screen opens.
        setShopTabNew(false);
        controller.postRefreshTabs();
        try {
            // Started by class name inside the host's own package.
            getContext().startActivity(new Intent().setClassName(getContext(), STORE_ACTIVITY));
        } catch (ActivityNotFoundException e) {
            // the host app does not declare the store screen
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on each attach and removed on each detach, so the listener is registered only
        // while attached.
        DownloadManager.getInstance().addListener(controller.downloadListener);
    }

    /**
     * A closed keyboard no longer hears downloads, so the download manager does not keep its
     * controller.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.getInstance().removeListener(controller.downloadListener);
    }

    /** Lays the indicator out again after its page count changed. */
    public void updateLayout() {
        pageIndicator.requestLayout();
    }

    public void setShopTabNew(boolean isNew) {
        tabBar.setShopNew(isNew);
    }

    public void setInTransition(boolean inTransition) {
        this.inTransition = inTransition;
    }

    public boolean isInTransition() {
        return inTransition;
    }
}

/*
 * Horizontal pager with three EmojiKeyboardView pages laid side by side, offset by scrollX, so the
 * center page fills the view when scrollX is 0. Touches go to a GestureDetector whose
 * PagerGestureListener updates scrollX and velocityX. When the finger lifts, dispatchTouchEvent
 * picks a resting target of 0, +width or -width. For a page change it rotates the page references
 * at once, notifies the listener and starts a Scroller animation. layoutPages re-posts itself
 * until the Scroller finishes. bindPages supplies each page's section and blocks swiping toward a
 * missing neighbour, and the keyboard's transition flag turns off gesture handling while an
 * animation runs.
 */
package com.valnezo.store.keyboard.pager;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnezo.store.keyboard.model.EmojiSection;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.EmojiStoreController;

/**
 * 横向滚动浏览分区，共三个 page 。
 */
public class SwipeKeyboardPager extends ViewGroup {

    public interface PageListener {
        void onScrollFinished(int sectionIndex, int pageIndex);
        void onSwipedToPrevious();
        void onSwipedToNext();
    }

    EmojiKeyboardView leftPage;
    EmojiKeyboardView centerPage;
    EmojiKeyboardView rightPage;
    private final DTStoreKeyboard keyboard;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * A blocked side is clamped at 0 while scrolling, and a fling cannot switch to it. bindPages
     * sets these flags from null sections, and a swipe blocks the side it vacates until the next
     * bindPages.
     */
    boolean leftBlocked = true;
    boolean rightBlocked = true;
    float velocityX = 0;
    /**
     * Offset of the center page's left edge in pixels. Positive values reveal the left page and
     * negative values reveal the right page.
     */
    float scrollX = 0;
    /**
     * Added to the Scroller's current x, so the position stays continuous after a page swap during
     * an animation.
     */
    private int pendingOffset = 0;
    private boolean pendingPrev = false;
    private boolean pendingNext = false;
    /**
     * A non-negative pendingIndex makes layoutPages call onScrollFinished once the Scroller has
     * finished, after which both values are reset to -1.
     */
    private int pendingIndex = -1;
    private int pendingPosition = -1;
    private PageListener listener;

    public SwipeKeyboardPager(Activity context,
                              DTStoreKeyboard keyboard,
                              EmojiStoreController emojiStoreController) {
        super(context);
        this.keyboard = keyboard;

        leftPage = new EmojiKeyboardView(context, emojiStoreController);
        addView(leftPage);

        rightPage = new EmojiKeyboardView(context, emojiStoreController);
        addView(rightPage);

        centerPage = new EmojiKeyboardView(context, emojiStoreController);
        addView(centerPage);

        scroller = new Scroller(context);

        gestureDetector = new GestureDetector(context, new PagerGestureListener(this));
    }

    final void layoutPages() {
        final int width = getWidth();
        final int height = getHeight();

        // While the Scroller runs, scrollX comes from the animation instead of from gestures.
        if (scroller.computeScrollOffset()) {
            scrollX = pendingOffset + scroller.getCurrX();
        }

        // 一般情况
        leftPage.layout(Math.round(scrollX - width), 0, Math.round(scrollX), height);
        // The pages tile from left to right: the left page spans [scrollX - width, scrollX], the
        // center page spans [scrollX, scrollX + width], and the right page follows.
        centerPage.layout(Math.round(scrollX), 0, Math.round(scrollX + width), height);
        rightPage.layout(Math.round(scrollX + width), 0, Math.round(scrollX + width * 2), height);

        // During an animation toward a positive offset, a pending previous or next flag rotates
        // the pages by one width. pendingOffset then shifts later Scroller values, so the new
        // layout matches the old on screen.
        if (!scroller.isFinished() && scrollX > 0) {
            if (pendingPrev) {
                // 是否需要切换到前一页
                pendingPrev = false;
                EmojiKeyboardView temp = rightPage;
                rightPage = centerPage;
                centerPage = leftPage;
                leftPage = temp;
                scrollX -= width;
                pendingOffset = -width;
            } else if (pendingNext) {
                // 是否需要切换到后一页
                pendingNext = false;
                EmojiKeyboardView temp = leftPage;
                leftPage = centerPage;
                centerPage = rightPage;
                rightPage = temp;
                scrollX += width;
                pendingOffset = width;
            }
        }

        // Once the Scroller is done, velocity and offset reset, and any pending section and page
        // result is reported once and then cleared.
        if (scroller.isFinished()) {
            if (velocityX != 0) {
                velocityX = 0;
            }
            pendingOffset = 0;
            if (pendingIndex >= 0 && listener != null) {
                listener.onScrollFinished(pendingIndex, pendingPosition);
                pendingIndex = -1;
                pendingPosition = -1;
            }
        } else {
            // 滚动动画未结束，继续布局
            post(this::relayout);
        }
    }

    /**
     * Each posted frame lays out the pages and redraws until the animation ends.
     */
    private void relayout() {
        layoutPages();
        invalidate();
    }

    public void setPageProgress(float left, float center, float right) {
        setLeftProgress(left);
        setCenterProgress(center);
        setRightProgress(right);
    }

    public void setLeftProgress(float left) {
        // Values of -2 or below leave the page's progress untouched, and anything above -2 is
        // forwarded. The center and right setters follow the same rule.
        if (left > -2) {
            leftPage.setDownloadProgress(left);
        }
    }

    public void setCenterProgress(float center) {
        if (center > -2) {
            centerPage.setDownloadProgress(center);
        }
    }

    public void setRightProgress(float right) {
        if (right > -2) {
            rightPage.setDownloadProgress(right);
        }
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void bindPages(boolean scroll,
                          int leftSectionIndex, int leftPageIndex,
                          EmojiSection leftSection,
                          int centerSectionIndex, int centerPageIndex,
                          EmojiSection centerSection,
                          int rightSectionIndex, int rightPageIndex,
                          EmojiSection rightSection) {
        centerPage.bind(centerSectionIndex, centerPageIndex, centerSection);
        leftPage.bind(leftSectionIndex, leftPageIndex, leftSection);
        rightPage.bind(rightSectionIndex, rightPageIndex, rightSection);

        if (scroll) {
            centerPage.setActive(false);
        }
        centerPage.setActive(true);
        leftPage.setActive(false);
        rightPage.setActive(false);

        // A null neighbour section blocks swiping toward that side.
        leftBlocked = (leftSection == null);
        rightBlocked = (rightSection == null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);

        // A new touch clears the transition flag only when no animation is running, so touches
        // during an animation skip gesture handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && scroller.isFinished()) {
            keyboard.setInTransition(false);
        }

        if (!keyboard.isInTransition()) {
            int left;
            int target;
            int distance;
            int duration;
            boolean consumed = gestureDetector.onTouchEvent(event);
            handled |= consumed;

            // On finger up, a fling faster than half a width per second toward an unblocked side
            // wins. Otherwise the page settles to whichever position is nearer. Example with width
            // 1080: velocity 2000 at scrollX 300 targets 1080, distance 780, duration 780 * 1300 /
            // 2000 = 507 ms. A slow release at 300 targets 0 over 300 * 1000 / 1080 ≈ 278 ms.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final int width = getWidth();
                left = Math.round(scrollX);
                if (velocityX > width / 2f && !leftBlocked) {
                    target = width;
                    distance = target - left;
                    duration = Math.round(Math.abs(distance) * 1300f / velocityX);
                } else if (velocityX < -width / 2f && !rightBlocked) {
                    target = -width;
                    distance = target - left;
                    // velocityX is negative here, so the negated quotient gives a positive
                    // duration.
                    duration = Math.round(-Math.abs(distance) * 1300f / velocityX);
                } else if (scrollX <= width / 2f && scrollX > -width / 2f) {
                    target = 0;
                    distance = target - left;
                    duration = Math.round(Math.abs(distance) * 1000f / width);
                } else {
                    target = scrollX <= -width / 2f ? -width : width;
                    distance = target - left;
                    duration = Math.round(Math.abs(distance) * 1000f / width);
                }

                // On a page change, the references rotate and left shifts by one width, so the new
                // center page keeps its screen position while the distance is unchanged. Example:
                // scrollX 300 becomes -780, and animating 780 px ends at 0.
                if (target == width) {
                    EmojiKeyboardView temp = rightPage;
                    rightPage = centerPage;
                    centerPage = leftPage;
                    leftPage = temp;
                    left -= width;
                    scrollX = left;
                    leftBlocked = true;
                    if (listener != null) {
                        listener.onSwipedToPrevious();
                    }
                } else if (target == -width) {
                    EmojiKeyboardView temp = leftPage;
                    leftPage = centerPage;
                    centerPage = rightPage;
                    rightPage = temp;
                    left += width;
                    scrollX = left;
                    rightBlocked = true;
                    if (listener != null) {
                        listener.onSwipedToNext();
                    }
                }

                // A zero distance starts no animation and leaves the transition flag off.
                if(distance != 0){
                    scroller.startScroll(left, 0, distance, 0, duration);
                    layoutPages();
                    keyboard.setInTransition(true);
                }
            }
        }

        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every page gets the pager's own specs, so each can fill the full pager size.
        // super.onMeasure then sizes the pager itself.
        leftPage.measure(widthMeasureSpec, heightMeasureSpec);
        centerPage.measure(widthMeasureSpec, heightMeasureSpec);
        rightPage.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are ignored. Page positions come only from scrollX.
        layoutPages();
    }
}

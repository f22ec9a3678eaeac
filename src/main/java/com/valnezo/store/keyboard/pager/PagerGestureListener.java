/*
 * Feeds GestureDetector callbacks into SwipeKeyboardPager's shared scroll state: a fling records
 * the horizontal velocity, and a scroll moves scrollX and lays the pages out again. Both updates
 * hold the pager's monitor.
 */
package com.valnezo.store.keyboard.pager;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipeKeyboardPager pager;

    PagerGestureListener(SwipeKeyboardPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        synchronized (pager) {
            pager.velocityX = vX;
            return true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        synchronized (pager) {
            // dx is the distance since the last event and is negative when the finger moves right,
            // so subtracting it makes scrollX follow the finger. A positive scrollX reveals the
            // left page. On a blocked side, scrollX is clamped at 0.
            pager.scrollX -= dx;
            if (pager.leftBlocked && pager.scrollX > 0) {
                pager.scrollX = 0;
            } else if (pager.rightBlocked && pager.scrollX < 0) {
                pager.scrollX = 0;
            }
        }
        // Layout runs after the lock is released.
        pager.layoutPages();
        return true;
    }
}

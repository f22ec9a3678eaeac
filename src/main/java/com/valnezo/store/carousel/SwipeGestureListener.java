/*
 * Turns gestures into SwipePanel state: a mostly horizontal scroll starts a drag that moves
 * offsetX with the finger, a fast fling records its velocity for settle, and a single tap runs the
 * tap callback.
 */
package com.valnezo.store.carousel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

class SwipeGestureListener
		extends GestureDetector.SimpleOnGestureListener {

	final SwipePanel swipeView;

	SwipeGestureListener(SwipePanel swipeView) {
		super();
		this.swipeView = swipeView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Stopping the scroller also ends the animation step loop, since updatePanels reposts only
		// while it runs.
		swipeView.scroller.forceFinished(true);
		// touching during a settle animation continues as a drag
		if (!swipeView.settling) {
			swipeView.dragging = false;
		} else {
			swipeView.dragging = true;
			ViewParent parent = swipeView.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		swipeView.settling = false;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Slower flings leave flingVelocity unchanged.
		if (Math.abs(velocityX) > swipeView.flingThreshold) {
			swipeView.flingVelocity = velocityX;
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		if (!swipeView.dragging) {
			// Horizontal must dominate by more than two to one: distanceX 10 with distanceY 4
			// starts a drag, with 6 it does not.
			if (Math.abs(distanceX) > 2f * Math.abs(distanceY)) {
				swipeView.dragging = true;
				if (swipeView.onScrollStartListener != null) {
					swipeView.onScrollStartListener.run();
				}
				ViewParent parent = swipeView.getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		if (swipeView.dragging) {
			// distanceX is previous minus current position, so subtracting moves the panels with
			// the finger.
			swipeView.offsetX -= distanceX;
			swipeView.updatePanels();
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (swipeView.onTapListener != null) {
			swipeView.onTapListener.run();
		}
		return true;
	}

}

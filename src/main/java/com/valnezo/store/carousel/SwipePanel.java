/*
 * Shows three image panels side by side, shifted by offsetX, and turns swipes and flings into page
 * turns. SwipeGestureListener moves offsetX during a drag; on finger lift settle animates with a
 * Scroller to a neighbouring page or back. Whenever offsetX passes half a width, updatePanels
 * rotates the three views and calls onPrevious or onNext, so the listener must reload their
 * images. Animation steps repost themselves until the scroller finishes.
 */
package com.valnezo.store.carousel;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnezo.sdk.ui.DisplayUtil;
import com.valnezo.sdk.widget.NetImageView;

public class SwipePanel extends ViewGroup {

	public interface SwipeListener {
		void onPrevious();
		void onNext();
	}
	
	private NetImageView leftPanel;
	private NetImageView rightPanel;
	private NetImageView centerPanel;
	
	final Scroller scroller;
	float flingVelocity = 0f;
	final int flingThreshold;
	
	private final GestureDetector gestureDetector;
	float offsetX = 0f;
	/**
	 * Scroller x already added to offsetX; updatePanels adds only the change since.
	 */
	private int scrollX = 0;
	
	boolean dragging = false;
	/**
	 * True while a settle animation runs; a touch then continues it as a drag.
	 */
	boolean settling = false;
	/** The drag turned a page: a fling the same way then only settles it. */
	private boolean dragTurned = false;
	
	Runnable onTapListener;
	Runnable onScrollStartListener;
	
	private SwipeListener listener;
	
	public SwipePanel(Context context) {
		super(context);
		setBackgroundColor(Color.BLUE);
		setFocusable(true);
		flingThreshold = DisplayUtil.dpToPx(context, 400);
		leftPanel = new NetImageView(context);
		leftPanel.setBackgroundColor(Color.BLUE);
		addView(leftPanel);
		rightPanel = new NetImageView(context);
		rightPanel.setBackgroundColor(Color.GREEN);
		addView(rightPanel);
		centerPanel = new NetImageView(context);
		centerPanel.setBackgroundColor(Color.RED);
		addView(centerPanel);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(
				context,
				new SwipeGestureListener(
						this));
		
	}

	public NetImageView getLeftPanel() {
		return leftPanel;
	}
	
	public NetImageView getCenterPanel() {
		return centerPanel;
	}
	
	public NetImageView getRightPanel() {
		return rightPanel;
	}
	
	/**
	 * Example: 1080 px wide with a 1200 px threshold gives dx = -1080 over round(1300 * 1080 /
	 * 2400) = 585 ms, moving to the next page.
	 */
	public void startFling() {
		flingVelocity = -flingThreshold * 2;
		settle();
	}

	public void setListener(SwipeListener listener) {
		this.listener = listener;
	}
	
	public void setOnTapListener(Runnable listener) {
		this.onTapListener = listener;
	}
	
	public void setOnScrollStartListener(Runnable listener) {
		this.onScrollStartListener = listener;
	}
	
	private Runnable onSwipeEndListener;

	public void setOnSwipeEndListener(Runnable listener) {
		this.onSwipeEndListener = listener;
	}
	
	// fling to a neighbouring page when fast enough, otherwise snap back
	private void settle() {
		int x = Math.round(offsetX);
		int w = getWidth();
		int dx = 0, duration = 0;
		// A fling faster than half a width per second finishes the page turn, and a faster fling
		// turns it sooner; a page the drag already turned to is only settled. Slow releases snap
		// back over up to 1 s per page width.
		if (flingVelocity > (0.5f * w)) {
			dx = (x >= 0 || !dragTurned ? w : 0) - x;
			// E.g. w 1000, x 300, velocity 2000: dx = 700 over round(1300 * 700 / 2000) = 455 ms.
			duration = Math.round(
					(1000 * 1.3f * Math.abs(dx)) / flingVelocity);
		} else if (flingVelocity < (-0.5f * w)) {
			dx = (x <= 0 || !dragTurned ? -w : 0) - x;
			duration = Math.round(
					(-1000 * 1.3f * Math.abs(dx)) / flingVelocity);
		} else {
			dx = -x;
			// E.g. x = 250 on a 1000 px panel animates dx = -250 over 250 ms.
			duration = Math.round(
					(1000f * Math.abs(dx)) / w);
		}
		dragTurned = false;
		if (dx != 0) {
			settling = true;
			dragging = false;
			flingVelocity = 0;
			// The scroller starts at 0, so scrollX restarts at 0 to keep its deltas right; with dx
			// 0 nothing starts and settling is left as it was.
			scroller.startScroll(0, 0, dx, 0, duration);
			scrollX = 0;
			updatePanels();
		}
	}

	final void updatePanels() {
		int w = getWidth();
		int h = getHeight();
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			offsetX += currX - scrollX;
			scrollX = currX;
		}
		// past half a page the panels rotate and the listener is told
		if (offsetX > (w / 2f)) {
			advancePanels(w);
			// Records whether the finger made this turn; during a settle animation dragging is
			// false.
			dragTurned = dragging;
		} else if (offsetX <= (-w / 2f)) {
			retreatPanels(w);
			dragTurned = dragging;
		}
		int x = Math.round(offsetX);
		leftPanel.layout(x - w, 0, x, h);
		centerPanel.layout(x, 0, x + w, h);
		rightPanel.layout(x + w, 0, x + 2 * w, h);
		if (!scroller.isFinished()) {
			post(() -> onAnimationStep());
		} else {
			if (settling) {
				settling = false;
			}
		}
	}

	private void onAnimationStep() {
		updatePanels();
		invalidate();
	}
	
	/**
	 * The left panel becomes center and offsetX drops by one width so nothing jumps, e.g. 600
	 * becomes -400 on a 1000 px panel.
	 */
	private void advancePanels(int deltaX) {
		NetImageView oldCenter = centerPanel;
		centerPanel = leftPanel;
		leftPanel = rightPanel;
		rightPanel = oldCenter;
		offsetX -= deltaX;
		if (listener != null) {
			listener.onPrevious();
		}
	}
	
	private void retreatPanels(int deltaX) {
		NetImageView oldCenter = centerPanel;
		centerPanel = rightPanel;
		rightPanel = leftPanel;
		leftPanel = oldCenter;
		offsetX += deltaX;
		if (listener != null) {
			listener.onNext();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		updatePanels();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first so an onFling on this ACTION_UP sets flingVelocity before settle
		// reads it.
		boolean handled = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			settle();
			if (onSwipeEndListener != null) {
				onSwipeEndListener.run();
			}
		}
		return handled;
	}
	
}

/*
 * Turns the carousel's delayed auto-scroll message into a swipe-panel fling toward the next
 * banner.
 */
package com.valnezo.store.carousel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CarouselHandler extends Handler {
	
	final CarouselView owner;
	
	CarouselHandler(CarouselView owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.swipePanel.startFling();
	}
	
}

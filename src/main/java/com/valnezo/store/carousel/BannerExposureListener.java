/*
 * Reports a store-banner ad impression when its image loads and the carousel still shows that
 * banner in the center; failed loads report nothing.
 */
package com.valnezo.store.carousel;

import com.valnezo.core.content.promo.ad.AdSlot;
import com.valnezo.sdk.AdReporter;
import com.valnezo.sdk.visible.DTOutcomeListener;

class BannerExposureListener implements DTOutcomeListener {

	final CarouselView owner;
	final int index;
	final CarouselView.BannerItem banner;
	
	BannerExposureListener(CarouselView owner,
			int index,
			CarouselView.BannerItem banner) {
		this.owner = owner;
		this.index = index;
		this.banner = banner;
	}
	
	@Override
	public void onSuccess() {
		// currentIndex may have moved on while the image was loading.
		if (owner.currentIndex != index) return;
		AdReporter.onAdShow(
				AdSlot.Type.STORE_BANNER,
				banner.adBanner,
				banner.adExtra);
	}
	
	@Override
	public void onFailure(int reason, String errorMessage) {
		// do nothing
	}

}

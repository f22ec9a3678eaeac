package com.valnezo.store.carousel;

import android.text.TextUtils;

import com.valnezo.core.api.model.BannerAd;
import com.valnezo.core.util.MainThread;
import com.valnezo.sdk.AdReporter;
import com.valnezo.sdk.visible.DTOutcomeListener;

/**
 * Reports the open result of a store-banner image, but only if that banner is still the tracked
 * one.
 */
class ShopBannerOutcomeListener implements DTOutcomeListener {
	
	final CarouselView owner;
	final String trackUrl;
	final BannerAd ad;
	
	ShopBannerOutcomeListener(CarouselView owner, String trackUrl, BannerAd ad) {
		this.owner = owner;
		this.trackUrl = trackUrl;
		this.ad = ad;
	}

	@Override
	public void onSuccess() {
		// Posted to the main thread so trackingId is read on the same thread that writes it.
		MainThread.handler.post(
				() -> trackOpenSuccess(trackUrl, ad));
	}

	private void trackOpenSuccess(String trackUrl, BannerAd ad) {
		// ignore results for a banner that is no longer shown
		if (TextUtils.equals(
				trackUrl,
				owner.trackingId)) {
			AdReporter.report(
					ad.adId,
					"open_suc",
					"shop_banner",
					null,
					trackUrl);
		}
	}
	
	@Override
	public void onFailure(int reason, String errorMessage) {
		MainThread.handler.post(
				() -> trackOpenFailure(trackUrl, ad));
	}

	private void trackOpenFailure(String trackUrl, BannerAd ad) {
		if (TextUtils.equals(
				trackUrl,
				owner.trackingId)) {
			AdReporter.report(
					ad.adId,
					"open_fail",
					"shop_banner",
					null,
					trackUrl);
		}
	}
	
}

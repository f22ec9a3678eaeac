/*
 * Reports whether a store banner's image opened, as open_suc or open_fail, under the impression
 * tracking id it was loaded with.
 */
package com.valnezo.store.carousel;

import android.text.TextUtils;

import com.valnezo.core.api.model.BannerAd;
import com.valnezo.core.util.MainThread;
import com.valnezo.sdk.AdReporter;
import com.valnezo.sdk.visible.DTOutcomeListener;

class ShopBannerOutcomeListener implements DTOutcomeListener {
	
	final CarouselView owner;
	final String trackingId;
	final BannerAd ad;
	
	ShopBannerOutcomeListener(CarouselView owner, String trackingId, BannerAd ad) {
		this.owner = owner;
		this.trackingId = trackingId;
		this.ad = ad;
	}

	@Override
	public void onSuccess() {
		// Defers the check through MainThread.handler instead of running it inside the loader's
		// callback.
		MainThread.handler.post(
				() -> trackOpenSuccess(trackingId, ad));
	}

	private void trackOpenSuccess(String trackingId, BannerAd ad) {
		// ignore results for a banner that is no longer shown
		if (TextUtils.equals(
				trackingId,
				owner.trackingId)) {
			// The report carries the captured tracking id, tying it to that impression.
			AdReporter.report(
					ad.adId,
					"open_suc",
					"shop_banner",
					null,
					trackingId);
		}
	}
	
	@Override
	public void onFailure(int reason, String errorMessage) {
		MainThread.handler.post(
				() -> trackOpenFailure(trackingId, ad));
	}

	private void trackOpenFailure(String trackingId, BannerAd ad) {
		// A null tracking id, as side panels pass, matches only while owner.trackingId is null
		// too.
		if (TextUtils.equals(
				trackingId,
				owner.trackingId)) {
			AdReporter.report(
					ad.adId,
					"open_fail",
					"shop_banner",
					null,
					trackingId);
		}
	}
	
}

/*
 * Shows a looping carousel of store banners, promo ads and emoji packages over a three-panel
 * SwipePanel, with a page indicator near the bottom. Each page turn arrives through onPrevious or
 * onNext, which move currentIndex with wrap-around and reload the left, center and right panels
 * around it. A main-looper handler flings to the next banner 4 s after each page change; a drag
 * start stops it and a finger lift restarts it. A tap opens the current banner by its kind.
 */
package com.valnezo.store.carousel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.api.model.BannerAd;
import com.valnezo.core.content.promo.ad.AdSlot;
import com.valnezo.core.content.promo.ad.PromoAd;
import com.valnezo.core.content.promo.banner.StoreBanner;
import com.valnezo.sdk.AdReporter;
import com.valnezo.sdk.track.AdTracker;
import com.valnezo.sdk.ui.DisplayUtil;
import com.valnezo.sdk.widget.NetImageView;
import com.valnezo.store.StoreAnalytics;
import com.valnezo.store.activity.DTStorePackageDetailActivity;
import com.valnezo.store.keyboard.pager.PageIndicator;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.PackageStore;
import com.melink.bqmmsdk.data.analytics.events.EventName;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

import java.util.ArrayList;
import java.util.List;

public class CarouselView extends ViewGroup implements SwipePanel.SwipeListener {
	
	/**
	 * Each constructor fills one kind of banner and nulls the other fields; click and load code
	 * test them in the order store banner, ad (both parts needed), emoji package.
	 */
	public static class BannerItem {

		private final StoreBanner storeBanner; 
		
		final PromoAd adBanner;
		final AdInfo adExtra;
		
		private final EmojiPackage emojiPackage;

		public BannerItem(StoreBanner storeBanner) {
			this.storeBanner = storeBanner;
			this.adBanner = null;
			this.adExtra = null;
			this.emojiPackage = null;
		}
		
		public BannerItem(PromoAd adBanner, AdInfo adExtra) {
			this.storeBanner = null;
			this.adBanner = adBanner;
			this.adExtra = adExtra;
			this.emojiPackage = null;
		}

		public BannerItem(EmojiPackage emojiPackage) {
			this.storeBanner = null;
			this.adBanner = null;
			this.adExtra = null;
			this.emojiPackage = emojiPackage;
		}
		
	}
	
	final SwipePanel swipePanel;
	private final PageIndicator indicator;
	private final int largeMargin, smallMargin;

	/**
	 * Set when a store banner loads into the center panel, from its impression tracking call;
	 * clicks pass it on, and ShopBannerOutcomeListener compares against it.
	 */
	String trackingId; 

	/**
	 * Built on the main looper, so the fling it triggers runs on the UI thread.
	 */
	private final Handler autoScrollHandler = new CarouselHandler(this, Looper.getMainLooper());

	/**
	 * -1 means no banner; otherwise an index into banners, moved only through previousIndex and
	 * nextIndex.
	 */
	int currentIndex = -1;
	private ArrayList<BannerItem> banners;
	/**
	 * Used only to turn currentIndex into the analytics index for emoji-package clicks.
	 */
	private int firstIndex = 0, wrapIndex = -1;
	
	private void onBannerClick(Activity activity) {
		if (currentIndex < 0) return;
		if (banners == null) return;
		if (currentIndex >= banners.size()) return;
		BannerItem bannerItem = banners.get(currentIndex);
		if (bannerItem.storeBanner != null) {
			BannerAd ad = bannerItem.storeBanner.ad;
			if (ad != null) {
				if (ad.link != null) {
					AdTracker.openClick(
							activity,
							ad.link,
							ad.adId,
							"shop_banner_adclick",
							null,
							trackingId);
				}
			}
		} else if (bannerItem.adBanner != null && bannerItem.adExtra != null) {
			AdReporter.onAdClick(
					activity,
					AdSlot.Type.STORE_BANNER,
					bannerItem.adBanner,
					bannerItem.adExtra);
		} else if (bannerItem.emojiPackage != null) {

			// mark whether the package is already stored locally
			List<EmojiPackage> epackages = PackageStore.getInstance().queryPackages(bannerItem.emojiPackage.getGuid());
			if (epackages != null && epackages.size() > 0) {
				bannerItem.emojiPackage.setDownstate("1");
			} else {
				bannerItem.emojiPackage.setDownstate("0");
			}

			Intent intent = new Intent(activity, DTStorePackageDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("EmojiPackages", bannerItem.emojiPackage);
			intent.putExtras(bundle);
			activity.startActivity(intent);

			BQMMEventParam bqmmEventParam = new BQMMEventParam();
			bqmmEventParam.setPackageId(bannerItem.emojiPackage.getGuid());
			// Example: firstIndex 2, wrapIndex 3 and currentIndex 4 report index 2, while
			// currentIndex 1 reports 1; with the default wrapIndex -1 every index has firstIndex
			// subtracted.
			if (currentIndex >= wrapIndex) {
				bqmmEventParam.setIndex(currentIndex - firstIndex);
			} else {
				bqmmEventParam.setIndex(currentIndex);
			}
			StoreAnalytics.trackEvent(EventName.clickShopBanner.toString(), bqmmEventParam);

		}
	}

	private void stopAutoScroll() {
		autoScrollHandler.removeMessages(0);
	}
	
	private void startAutoScroll() {
		// Keeps a single pending message, so repeated calls such as each finger lift do not stack
		// flings.
		if (autoScrollHandler.hasMessages(0)) return;
		autoScrollHandler.sendEmptyMessageDelayed(0, 4000L);
	}
	
	public CarouselView(Activity activity) {
		super(activity);
		swipePanel = new SwipePanel(activity);
		swipePanel.setListener(this);
		// A tap opens the current banner, a drag start pauses auto-scroll and a finger lift
		// resumes it.
		swipePanel.setOnTapListener(() -> onBannerClick(activity));
		swipePanel.setOnScrollStartListener(() -> stopAutoScroll());
		swipePanel.setOnSwipeEndListener(() -> startAutoScroll());
		addView(swipePanel);
		indicator = new PageIndicator(activity);
		addView(indicator);
		// The indicator sits in the strip between 10 dp and 2 dp above the bottom edge.
		smallMargin = DisplayUtil.dpToPx(activity, 2);
		largeMargin = DisplayUtil.dpToPx(activity, 10);
	}

	/**
	 * An empty or null list sets currentIndex back to -1 and leaves the panels untouched, so stale
	 * panels from an earlier list may stay visible.
	 */
	public void setBanners(ArrayList<BannerItem> banners, int firstIndex, int wrapIndex) {
		this.banners = banners;
		this.firstIndex = firstIndex;
		this.wrapIndex = wrapIndex;
		currentIndex = -1;
		if (this.banners != null) {
			indicator.setCount(banners.size());
			if (this.banners.size() > 0) {
				currentIndex = 0;
				refreshBanners();
			}
		}
	}
	
	/**
	 * Wraps around: the previous of 0 is the last index, e.g. 4 for five banners; -1 stays -1.
	 */
	private int previousIndex(int index) {
		if (index < 0 || banners == null) return -1;
		if (index > 0) return index - 1;
		return banners.size() - 1;
	}

	/**
	 * Wraps the last index back to 0; -1 stays -1, which getBanner turns into null.
	 */
	private int nextIndex(int index) {
		if (index < 0 || banners == null) return -1;
		if (index < banners.size() - 1) return index + 1;
		return 0;
	}
	
	/**
	 * Runs after every index change: reloads all three panels, since SwipePanel may just have
	 * rotated them, and restarts the 4 s delay so it counts from this page.
	 */
	private void refreshBanners() {
		indicator.setSelected(currentIndex);
		loadBannerImage(
				swipePanel.getLeftPanel(),
				previousIndex(currentIndex));
		loadBannerImage(
				swipePanel.getCenterPanel(),
				currentIndex);
		loadBannerImage(
				swipePanel.getRightPanel(),
				nextIndex(currentIndex));
		// Removing first makes startAutoScroll schedule afresh instead of keeping the older
		// message.
		autoScrollHandler.removeMessages(0);
		startAutoScroll();
	}
	
	/**
	 * Side panels get their neighbours' images so they are ready when dragged into view; an index
	 * of -1 leaves the panel unchanged.
	 */
	private void loadBannerImage(NetImageView panel, int index) {
		BannerItem item = getBanner(index);
		if (item != null) {
			if (item.storeBanner != null
					&& item.storeBanner.image != null
					&& item.storeBanner.ad != null) {
				BannerAd ad = item.storeBanner.ad;
				String trackingId = null;
				// only the visible banner is tracked
				if (currentIndex == index) {
					trackingId = AdTracker.trackImpression(
							ad.adId,
							"shop_banner",
							null,
							null);
					this.trackingId = trackingId;
				}
				// Side panels pass a null tracking id, so only the center load can match
				// owner.trackingId later.
				panel.loadImage(
						item.storeBanner.image.url,
						-1,
						-1,
						new ShopBannerOutcomeListener(
								this,
								trackingId,
								ad));
			} else if (item.adBanner != null && item.adExtra != null) {
				panel.loadImage(
						item.adExtra.imageUrl,
						-1, -1,
						new BannerExposureListener(
								this,
								index,
								item));
			} else if (item.emojiPackage != null) {
				// No outcome listener, so nothing is reported for emoji-package banners.
				panel.loadImage(
						item.emojiPackage.getBanner(),
						-1, -1,
						null);
			}
		}
	}
	
	private BannerItem getBanner(int index) {
		if (index < 0) return null;
		if (banners == null) return null;
		return banners.get(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height keeps a 750:400 ratio, e.g. 1080 px wide gives 576 px.
		setMeasuredDimension(
				width,
				Math.round(width * 400 / 750f));
		// The indicator gets exactly largeMargin - smallMargin, 8 dp, of height, matching the
		// strip onLayout gives it.
		indicator.measure(
				MeasureSpec.makeMeasureSpec(
						width,
						MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(
						largeMargin - smallMargin,
						MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		swipePanel.layout(0, 0, width, height);
		int indicatorWidth = indicator.getMeasuredWidth();
		// Centers the indicator, e.g. width 1080 and indicator 200 give left 440.
		int indicatorLeft = Math.round((width - indicatorWidth) / 2f);
		indicator.layout(
				indicatorLeft,
				height - largeMargin,
				indicatorWidth + indicatorLeft,
				height - smallMargin);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns true whatever the children did, so this view stays the target of the whole
		// gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public void onPrevious() {
		// The index steps back with wrap-around and all three panels are reloaded.
		currentIndex = previousIndex(currentIndex);
		refreshBanners();
	}

	@Override
	public void onNext() {
		currentIndex = nextIndex(currentIndex);
		refreshBanners();
	}

}

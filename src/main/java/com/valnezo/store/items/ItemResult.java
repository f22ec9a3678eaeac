/*
 * Holds one of three kinds of result: a number, a store package, or a promo ad with its ad info.
 * Each constructor sets its kind and nulls the other fields, so readers tell the kind by which
 * field is non-null.
 */
package com.valnezo.store.items;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.api.model.StorePackage;
import com.valnezo.core.content.promo.ad.PromoAd;

public class ItemResult {
	
	public final Integer number;
	public final StorePackage packageItem;
	public final PromoAd adSource;
	public final AdInfo bannerSource;
	
	public ItemResult(Integer number) {
		this.number = number;
		this.packageItem = null;
		this.adSource = null;
		this.bannerSource = null;
	}
	
	public ItemResult(StorePackage packageItem) {
		this.number = null;
		this.packageItem = packageItem;
		this.adSource = null;
		this.bannerSource = null;
	}
	
	public ItemResult(PromoAd adSource, AdInfo bannerSource) {
		this.number = null;
		this.packageItem = null;
		this.adSource = adSource;
		this.bannerSource = bannerSource;
	}
	
}

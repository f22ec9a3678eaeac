package com.valnezo.sdk;

import android.app.Activity;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.content.promo.ad.AdSlot;
import com.valnezo.core.content.promo.ad.PromoAd;
import com.valnezo.sdk.ad.AdClickHandler;

/**
 * Reports the store screen's ads (shown, clicked, opened) to the store server; a click opens the
 * ad's link.
 */
public class AdReporter {
    public static void onAdShow(AdSlot.Type slot, PromoAd promo, AdInfo ad) {
        // A show carries no extra. The context ties the report to the page that was shown.
        report(ad.id, "show", slot.slotName, null, promo.adContext);
    }

    public static void onAdClick(Activity activity, AdSlot.Type slot, PromoAd promo, AdInfo ad) {
        // The action becomes, for example, "shop_banner_adclick", and AdClickHandler sends it with
        // a null slot.
        AdClickHandler.onAdClick(activity, ad.clickUrl, ad.id, slot.slotName + "_adclick", null, promo.adContext);
    }

    public static void report(String adId, String action, String slot, String extra, String adContext) {
        SdkCore.reportAdEvent(adId, action, slot, extra, adContext);
    }
}

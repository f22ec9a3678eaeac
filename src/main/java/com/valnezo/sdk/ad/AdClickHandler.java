package com.valnezo.sdk.ad;

import android.app.Activity;

import com.valnezo.sdk.SdkCore;

/**
 * Reports an ad click and opens the ad's link.
 */
public class AdClickHandler {
    public static void onAdClick(Activity activity, String url, String adId, String event, String extra, String adContext) {
        // The report is queued before the link opens, so it still goes out if opening fails.
        SdkCore.reportAdEvent(adId, event, null, extra, adContext);
        SdkCore.openUrl(activity, url);
    }
}

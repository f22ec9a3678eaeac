package com.valnezo.sdk.track;

import android.app.Activity;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.ad.AdClickHandler;

import java.util.UUID;

/**
 * Tracks a banner ad: each impression gets a tracking id that its later reports and click carry.
 */
public class AdTracker {
    /** Reports the impression and answers its tracking id. */
    public static String trackImpression(String adId, String slot, String extra, String adContext) {
        String trackingId = UUID.randomUUID().toString();
        // Without a given context, the new tracking id is reported as the context.
        SdkCore.reportAdEvent(adId, "impression", slot, extra, adContext != null ? adContext : trackingId);
        // The fresh id is returned even when the caller's context was reported instead.
        return trackingId;
    }

    public static void openClick(Activity activity, String url, String adId, String event, String extra, String trackingId) {
        AdClickHandler.onAdClick(activity, url, adId, event, extra, trackingId);
    }
}

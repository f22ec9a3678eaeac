package com.melink.bqmmsdk.data.analytics.events;

/**
 * Names of the tracked store-screen events.
 */
public enum EventName {
    /**
     * A request while a download runs is dropped, not queued.
     */
    clickShopBanner
}

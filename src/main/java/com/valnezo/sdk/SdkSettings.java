package com.valnezo.sdk;

import com.valnezo.core.config.cache.model.TabConfig;

/**
 * The SDK's settings: the store server's base URL (from the app's init call) and the tab config.
 */
public class SdkSettings {
    /**
     * Used until init sets the app's base URL.
     */
    private static volatile String baseUrl = "http://127.0.0.1:8765/";
    private static volatile TabConfig tabConfig;

    public static void setBaseUrl(String url) {
        // Always ends in one slash, so paths like "api/report" append directly.
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static TabConfig getTabConfig() {
        // Null until setTabConfig is called.
        return tabConfig;
    }

    public static void setTabConfig(TabConfig config) {
        tabConfig = config;
    }
}

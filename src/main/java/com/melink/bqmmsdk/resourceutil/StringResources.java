package com.melink.bqmmsdk.resourceutil;

/**
 * Names of the SDK's string resources, looked up by name.
 */
public class StringResources {
    /**
     * Each value is a resource name. ToastHelper.show shows the name itself when no such string
     * exists.
     */
    public static class Messages {
        public static final String downloadBusyTip = "download_busy_tip";
        public static final String networkErrorTip = "network_error_tip";
    }
}

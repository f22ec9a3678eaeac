/*
 * Thin screen helpers: dp conversion goes through DisplayUtils, and the screen width comes
 * straight from the display metrics in pixels.
 */
package com.valnezo.sdk.ui;

import android.content.Context;

import com.valnezo.sdk.util.DisplayUtils;

public class DisplayUtil {
    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

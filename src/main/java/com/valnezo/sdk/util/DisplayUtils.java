/*
 * Converts dp to pixels by the display density; the int form rounds, so 3 dp at density 1.5 gives
 * 5.
 */
package com.valnezo.sdk.util;

import android.content.Context;

public class DisplayUtils {
    public static float dpToPxF(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dpToPxF(context, dp));
    }
}

/*
 * Hands out view ids through View.generateViewId, which avoids clashing with resource ids.
 */
package com.melink.bqmmsdk.resourceutil;

import android.view.View;

public class ViewIds {
    public static int generate() {
        return View.generateViewId();
    }
}

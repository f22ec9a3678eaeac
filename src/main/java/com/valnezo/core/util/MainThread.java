package com.valnezo.core.util;

import android.os.Handler;

/**
 * The main looper's handler, for work that touches views.
 */
public class MainThread {
    /**
     * Same Handler as UiThread.mainHandler, so posts from either share one queue.
     */
    public static final Handler handler = UiThread.mainHandler;
}

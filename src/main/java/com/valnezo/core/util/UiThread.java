package com.valnezo.core.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main looper's handler and one worker thread that the SDK keeps its state on.
 */
public class UiThread {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Also the main handler, not the worker.
     */
    public static final Handler handler = mainHandler;
    public static final Handler workerHandler;

    static {
        // Started when the class first loads and never quit. Posted tasks run one at a time, in
        // order.
        HandlerThread worker = new HandlerThread("valnezo-worker");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void runOnWorker(Runnable r) {
        workerHandler.post(r);
    }
}

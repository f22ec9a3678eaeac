package com.valnezo.core.util;

/**
 * Names the thread a callback is delivered on.
 */
public class TaskRunner {
    public enum ThreadType {
        UI, WORKER
    }

    /**
     * Anything but UI, including null, runs on the single worker thread.
     */
    public static void run(ThreadType type, Runnable r) {
        if (type == ThreadType.UI) {
            UiThread.post(r);
        } else {
            UiThread.runOnWorker(r);
        }
    }
}

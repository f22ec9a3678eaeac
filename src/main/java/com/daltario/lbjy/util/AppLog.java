/*
 * Static wrappers around android.util.Log that take a tag and a message. The short names call the
 * long ones.
 */
package com.daltario.lbjy.util;

import android.util.Log;

/**
 * The app's log, over android.util.Log; the short names are the same levels.
 */
public class AppLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Info level, the same as info.
     */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }
}

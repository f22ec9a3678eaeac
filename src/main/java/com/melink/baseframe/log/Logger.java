/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.melink.baseframe.log;

import android.util.Log;

public class Logger {
    public static void error(String message) {
        Log.e("ValnezoStore", message);
    }
}

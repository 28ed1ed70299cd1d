/*
 * Writes to Android's log: info, debug and error use the fixed tag, while e takes its own tag.
 */
package com.weldeno.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "weldeno";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/*
 * Thin wrappers over android.util.Log that give every message one shared tag.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class MkLog {

    private static final String TAG = "FusionSDK";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null", so it is still logged.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}

/*
 * Keeps the application context in a static field for code with no Context of its own, such as
 * RequestBuilder. get returns null until set is called.
 */
package com.weldeno.utils;

import android.content.Context;

/**
 * The application context, set once where the SDK first gets a Context (OneKeyLoginHelper.initSdk).
 */
public class AppContextHolder {
    private static Context context;

    public static void set(Context ctx) {
        // The application context is stored rather than the one passed in, so no activity is held
        // alive.
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}

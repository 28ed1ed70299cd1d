/*
 * Writes fixed info lines to the log for login events, using only Logger.info.
 */
package com.weldeno.moduel.track;

import com.weldeno.utils.Logger;

/** Records the login module's events in the log. */
public class LoginTracker {

    /** A registration is sent. */
    public static void track() {
        // The text is fixed; nothing about the registration itself is logged.
        Logger.info("track: register");
    }

    /** One-key login fell back to the login dialog. */
    public static void onLoginFallback() {
        Logger.info("track: one-key login fallback");
    }
}

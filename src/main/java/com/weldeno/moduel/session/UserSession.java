/*
 * Keeps the logged-in user's id in one static field; setUserId sets it and clear resets it to
 * null.
 */
package com.weldeno.moduel.session;

/** The session of the logged-in user. */
public class UserSession {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void clear() {
        userId = null;
    }
}

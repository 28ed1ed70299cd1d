/*
 * Helpers for network state, a device description, generated account names and passwords, and the
 * soft keyboard. Random strings come from one shared SecureRandom. The offered password is made
 * once per process and the same one is returned on every later call.
 */
package com.weldeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.SecureRandom;

public class InputUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static String savedPassword;

    public static boolean isAvailable(Context context) {
        // True for Wi-Fi and for any other connected network.
        return getStatus(context) != 0;
    }

    /** 0: no connected network, 1: Wi-Fi, 2: another (mobile) network. */
    public static int getStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** The device's id and model. */
    public static String getDeviceInfo(Context context) {
        // The id and the model, joined by |.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "|" + Build.MODEL;
    }

    /** The password offered for a new account: made once (8 letters and digits) and kept. */
    public static synchronized String getSavedPassword() {
        // synchronized makes concurrent first calls end up with the same single password.
        if (savedPassword == null) {
            // The alphabet leaves out l and o and the digits 0 and 1.
            savedPassword = random("abcdefghijkmnpqrstuvwxyz23456789", 8);
        }
        return savedPassword;
    }

    /** "wd" and 8 digits. */
    public static String generateRandomUsername() {
        // The digits may repeat and may start with 0, e.g. wd04718293; the result is always 10
        // characters.
        return "wd" + random("0123456789", 8);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from chars.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}

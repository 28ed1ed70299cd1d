/*
 * Static helpers that read device and app facts through an Android Context. They report screen
 * size in raw pixels or density-independent units, check a permission, and return the package name
 * and an upper-case MD5 hex of the first signing certificate. When the package info cannot be
 * read, the package lookups fall back to "-1". getPackageSignature also returns "-1" when no
 * signature is present. md5Hex is private and is called only by getPackageSignature.
 */
package com.chuanglan.shanyan_sdk.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.chuanglan.shanyan_sdk.utils.L;

import java.security.MessageDigest;

public class AppUtil {

    // unlike getScreenHeight, true here returns raw pixels
    public static int getScreenWidth(Context c, boolean inPixels) {
        // Dividing by density converts to dp, and the cast truncates: 1080 px at density 2.75
        // gives 392.7, which is returned as 392.
        if (!inPixels) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int screenWidth = dm.widthPixels;
            return (int) (screenWidth / density);
        } else {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }
    }

    /**
     * With 2340 px at density 3.0, true returns 780 and false returns 2340.
     */
    public static int getScreenHeight(Context c, boolean isDP) {
        if (isDP) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int screenHeight = dm.heightPixels;
            return (int) (screenHeight / density);
        } else {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks the process calling in through IPC or, outside an IPC call, this app itself.
        int hasPermission = context.checkCallingOrSelfPermission(permission);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static String getPackageSignature(Context context) {
        String packageSignature = "-1";
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // The exception is swallowed and info stays null, so the "-1" default is returned.
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first signer is hashed; for an app with several certificates, only
                // signatures[0] counts.
                byte[] byteSignature = info.signatures[0].toByteArray();
                packageSignature = AppUtil.md5Hex(byteSignature);
                // md5Hex emits lower-case hex, so a digest string such as "ab09" becomes "AB09".
                packageSignature = packageSignature.toUpperCase();
            }
        }
        L.e("mySyTest","签名----->onSuccess:"+packageSignature);
        return packageSignature;
    }

    private static String md5Hex(byte[] byteSignature) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(byteSignature);
            byte[] byteDigest = digest.digest();
            for (int i = 0; i < byteDigest.length; i++) {
                // Integer.toHexString drops leading zeros, so byte 0x0A yields "a" and gets a "0"
                // prefix. This keeps two characters per byte, 32 in all for MD5's 16 bytes.
                if (Integer.toHexString(0xFF & byteDigest[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteDigest[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteDigest[i]));
                }
            }
        } catch (Exception e) {
            // If MD5 fails before the loop, the result is an empty string, and getPackageSignature
            // passes it on as empty rather than "-1".
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    public static String getPackageName(Context context) {
        String packageName="-1";
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // On a lookup failure, packageName keeps its "-1" default.
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info!=null){
            packageName=info.packageName;
        }
        return packageName;
    }
}

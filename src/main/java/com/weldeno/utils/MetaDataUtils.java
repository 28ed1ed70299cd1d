/*
 * Reads one meta-data entry from the app's manifest through PackageManager and returns it as text,
 * or null when it is absent.
 */
package com.weldeno.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {

    /** A meta-data value of the app's manifest as text (aapt may store it as a number), or null. */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data at all gives a null bundle, which is treated like a
            // missing entry.
            Object value = data == null ? null : data.get(name);
            // String.valueOf turns a numeric entry, e.g. the integer 1001, into "1001", so callers
            // always get text.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up; if it is not found, this gives null rather than
            // throwing.
            return null;
        }
    }
}

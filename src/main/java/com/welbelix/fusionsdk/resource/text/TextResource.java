/*
 * Looks up string resources by name at run time through the application context.
 */
package com.welbelix.fusionsdk.resource.text;

import android.content.Context;

import com.welbelix.fusionsdk.util.MkUtil;

/**
 * The SDK's texts, read by name from its string resources.
 */
public final class TextResource {

    /** The string resource of that name, or the name itself where there is none. */
    public static String getString(String name) {
        Context context = MkUtil.getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource matches, so a missing "pay_title" comes back as
        // the text "pay_title" instead of throwing.
        return id == 0 ? name : context.getString(id);
    }
}

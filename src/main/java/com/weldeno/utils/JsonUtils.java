/*
 * Reads the username field from an answer's data object, giving null when it is absent or empty.
 */
package com.weldeno.utils;

import org.json.JSONObject;

public class JsonUtils {

    /** The account name in an answer's data ("username"), or null when it has none. */
    public static String parseString(JSONObject data) {
        String name = data.optString("username");
        return name.isEmpty() ? null : name;
    }
}

/*
 * Every read and write goes to one private preferences file.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored settings; a value's type follows the default given (String, Long, Integer, Boolean). */
public class AppSharePreferenceMgr {
	private static final String FILE = "shanyan_share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = sp(context);
		if (defaultValue instanceof Long) {
			// Reading a key stored with a different type than the default's throws
			// ClassCastException. An example is a Long stored and an Integer default given.
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// Any other default, including null, is read as a String.
		return sp.getString(key, (String) defaultValue);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Other objects are stored as their toString. Storing null through putString removes
			// the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply updates the in-memory values at once and writes to disk later.
		editor.apply();
	}
}

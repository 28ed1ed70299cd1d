/*
 * Static helpers for the nonce and timestamp that requests carry.
 */
package com.chuanglan.shanyan_sdk.utils;

import java.util.UUID;

/** Request nonces and times. */
public class AbUniqueCodeUtil {
	public static String getUUID() {
		// A random UUID without its four dashes, which leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The current time in milliseconds, as text. */
	public static String getNetworkTime() {
		// Comes from the device clock, so a skewed clock skews the timestamp sent.
		return String.valueOf(System.currentTimeMillis());
	}
}

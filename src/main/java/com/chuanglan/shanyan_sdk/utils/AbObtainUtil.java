/*
 * Produces the sign that InitManager and LoginManager attach to their requests.
 */
package com.chuanglan.shanyan_sdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signs: HMAC-SHA256 (lower-case hex) with the app key over "k=v" pairs sorted by key, joined by "&", null values left out. */
public class AbObtainUtil {
	public static String getSign(Map<String, Object> params, String key) {
		StringBuilder text = new StringBuilder();
		// The TreeMap sorts keys in String order, which is case-sensitive with upper case first.
		// Example: {b:2, a:1, c:null} gives "a=1&b=2". Values are joined unencoded, using
		// toString.
		for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
			if (e.getValue() != null) {
				text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
				// Each byte becomes two hex digits, so the sign is always 64 characters long.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// no key: no sign
			return "";
		}
	}
}

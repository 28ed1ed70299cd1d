/*
 * The one-key service's endpoints. HttpRequest passes each through resolve just before it
 * connects, so a system property can redirect them without rebuilding.
 */
package com.chuanglan.shanyan_sdk;

/** The one-key service's addresses. The setting "sdk.server" replaces their scheme, host and port. */
public final class SdkConfig {
	public static final String INIT_URL = "https://onekey-api.example/flash/init";
	public static final String ERROR_REPORT_URL = "https://onekey-api.example/flash/report/error";
	public static final String FULL_REPORT_URL = "https://onekey-api.example/flash/report/full";

	private SdkConfig() {
	}

	/** The address to call now: url, or its path on the server that "sdk.server" names. */
	public static String resolve(String url) {
		// Read on every call, so setting the property mid-run affects only later requests.
		String server = System.getProperty("sdk.server");
		if (server == null || server.isEmpty()) {
			return url;
		}
		return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}
}

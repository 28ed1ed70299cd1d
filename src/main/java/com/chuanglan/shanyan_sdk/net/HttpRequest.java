/*
 * Sends a form POST to an address that SdkConfig.resolve rewrites at send time. The reply is
 * passed to a ResponseCallback: onSuccess with the body for status 200, otherwise onFailure.
 */
package com.chuanglan.shanyan_sdk.net;

import com.chuanglan.shanyan_sdk.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** One form POST, run on the caller's thread; null values are left out. */
public class HttpRequest {
	/**
	 * Stored unresolved and resolved again on each request.
	 */
	private final String url;

	public HttpRequest(String url) {
		this.url = url;
	}

	public void request(Map<String, String> params, ResponseCallback callback) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs follow the map's iteration order and are encoded as UTF-8. Example: {a: "x y",
			// b: null} gives the body "a=x+y".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection c = (HttpURLConnection) new URL(SdkConfig.resolve(url)).openConnection();
			// A 10-second connect or read timeout throws and ends in onFailure with the exception
			// text.
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			// Turning on output makes HttpURLConnection send a POST.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = c.getResponseCode();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// At status 400 or above the error stream is read, and it may be null, so the loop
			// checks for that.
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				byte[] buffer = new byte[4096];
				for (int n; in != null && (n = in.read(buffer)) > 0; ) {
					answer.write(buffer, 0, n);
				}
			}
			String text = answer.toString("UTF-8");
			// Only 200 counts as success. For example, a 204 with an empty body calls onFailure
			// with "204 ".
			if (status == 200) {
				callback.onSuccess(text);
			} else {
				callback.onFailure(status + " " + text);
			}
		} catch (Exception e) {
			// Any throw inside the try also lands here, including one from the callback's
			// onSuccess.
			callback.onFailure(e.toString());
		}
	}
}

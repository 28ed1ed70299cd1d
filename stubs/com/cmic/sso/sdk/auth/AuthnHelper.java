/*
 * Stand-in for the carriers' sign-in SDKs (one for all three operators): holds the auth page's theme
 * and added views, pre-fetches an access code for the device's number and opens the auth page
 * (LoginAuthActivity), whose login button gets a token. Codes and tokens come from the carriers'
 * token server, GET {"sdk.server" or the default host}/carrier/token?mobile=<number>.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.activity.LoginAuthActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthnHelper {
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_CANCELLED = 2;
	private static final String TOKEN_URL = "https://carrier-auth.example/carrier/token";
	private static AuthnHelper instance;

	private final Context context;
	private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
	private AuthThemeConfig theme;
	private TokenListener loginListener;
	private int timeoutSeconds = 10;

	/** code RESULT_OK with the token (access code), or another code with a message. */
	public interface TokenListener {
		void onResult(int code, String result);
	}

	private AuthnHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AuthnHelper getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AuthnHelper(context);
		}
		return instance;
	}

	public void setAuthThemeConfig(AuthThemeConfig theme) {
		this.theme = theme;
	}

	public AuthThemeConfig getAuthThemeConfig() {
		return theme;
	}

	public void addAuthRegistViewConfig(String viewName, AuthRegisterViewConfig config) {
		viewConfigs.put(viewName, config);
	}

	public Map<String, AuthRegisterViewConfig> getAuthRegistViewConfigs() {
		return viewConfigs;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	/** Pre-fetch, on the caller's thread: an access code for the device's number. */
	public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
		String code = appId == null || appKey == null ? null : requestToken(getNumber(context), timeoutSeconds);
		listener.onResult(code == null ? RESULT_FAILED : RESULT_OK, code == null ? "no access code" : code);
	}

	/** Opens the auth page for the operator; its result goes to listener once. */
	public void loginAuth(String appId, String appKey, final String operator, int timeoutSeconds, TokenListener listener) {
		synchronized (this) {
			this.loginListener = listener;
		}
		this.timeoutSeconds = timeoutSeconds;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.startActivity(new Intent(context, LoginAuthActivity.class)
						.putExtra(LoginAuthActivity.EXTRA_OPERATOR, operator).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	/** The auth page's result; only the first one after loginAuth goes on. */
	public void finishLogin(int code, String result) {
		TokenListener listener;
		synchronized (this) {
			listener = loginListener;
			loginListener = null;
		}
		if (listener != null) {
			listener.onResult(code, result);
		}
	}

	public static String getNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm == null ? null : tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** A token for the number from the carriers' token server, or null. */
	public static String requestToken(String mobile, int timeoutSeconds) {
		if (mobile == null || mobile.isEmpty()) {
			return null;
		}
		try {
			String server = System.getProperty("sdk.server");
			String url = server == null || server.isEmpty() ? TOKEN_URL : server + "/carrier/token";
			HttpURLConnection c = (HttpURLConnection) new URL(url + "?mobile=" + URLEncoder.encode(mobile, "UTF-8")).openConnection();
			c.setConnectTimeout(timeoutSeconds * 1000);
			c.setReadTimeout(timeoutSeconds * 1000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return json.optInt("code", -1) == 0 ? json.optString("token", null) : null;
		} catch (Exception e) {
			return null;
		}
	}
}

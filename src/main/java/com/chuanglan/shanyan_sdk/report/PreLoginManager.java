/*
 * Call init with the context and AuthnHelper, then setPreLoginListener, then startPreLogin. On the
 * carrier's OK it records an expiry time in shared preferences, using the operator's cache seconds
 * that InitManager stored.
 */
package com.chuanglan.shanyan_sdk.report;

import android.content.Context;

import com.chuanglan.shanyan_sdk.utils.AppSharePreferenceMgr;
import com.cmic.sso.sdk.auth.AuthnHelper;

/**
 * Pre-fetches an access code for the device's number through the carrier's SDK: 1022 on success,
 * after which the result counts as cached until "timeend" (now + the operator's cache seconds); 1023 on failure.
 */
public class PreLoginManager {
	private static final PreLoginManager instance = new PreLoginManager();

	private Context context;
	private AuthnHelper authnHelper;
	private PreLoginListener listener;

	public interface PreLoginListener {
		void onPreLoginStart();

		void onPreLoginFailed(int code, String msg);

		void onPreLoginSuccess(int code, String msg, String accessCode, String operatortype);
	}

	public static PreLoginManager getInstance() {
		return instance;
	}

	public void init(Context context, AuthnHelper authnHelper) {
		this.context = context;
		this.authnHelper = authnHelper;
	}

	public void setPreLoginListener(PreLoginListener listener) {
		this.listener = listener;
	}

	public void notifyPreLoginFailed(int code, String msg) {
		if (listener != null) {
			listener.onPreLoginFailed(code, msg);
		}
	}

	public void startPreLogin(final String operator, String appId, String appKey) {
		// The listener must be set before this call.
		listener.onPreLoginStart();
		authnHelper.getPhoneInfo(appId, appKey, new AuthnHelper.TokenListener() {
			@Override
			public void onResult(int code, String result) {
				if (code != AuthnHelper.RESULT_OK) {
					// Any non-OK carrier code becomes 1023, with the carrier's text appended.
					notifyPreLoginFailed(1023, "预取号失败:" + result);
					return;
				}
				// Example: operator "CTCC" reads "ctccPreFlag". At 300 seconds, timeend is now
				// plus 300000 ms. With no init stored the default is 0, so timeend equals now.
				long cacheSeconds = (Long) AppSharePreferenceMgr.get(context, operator.toLowerCase() + "PreFlag", 0L);
				AppSharePreferenceMgr.put(context, "timeend", System.currentTimeMillis() + cacheSeconds * 1000);
				// The operator is passed back as operatortype.
				listener.onPreLoginSuccess(1022, "预取号成功", result, operator);
			}
		});
	}
}

/*
 * Call init with the SDK's id, key and AuthnHelper, then setLoginListener, then startLogin.
 * startLogin calls onLoginStart, then hands the carrier's appId, appKey and timeout to
 * AuthnHelper.loginAuth. The signed login JSON is built only once the carrier returns a token.
 */
package com.chuanglan.shanyan_sdk.report;

import android.content.Context;

import com.chuanglan.shanyan_sdk.net.ParamsBuilder;
import com.chuanglan.shanyan_sdk.utils.AbObtainUtil;
import com.chuanglan.shanyan_sdk.utils.AbUniqueCodeUtil;
import com.chuanglan.shanyan_sdk.utils.AppSysMgr;
import com.cmic.sso.sdk.auth.AuthnHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the carrier's auth page; its token comes back as 1000 with the login JSON (tokenParams plus
 * device, signed with the SDK's key over all of tokenParams' keys but sign). Leaving the page is 1011.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private Context context;
	private String sdkAppId;
	private String sdkAppKey;
	private AuthnHelper authnHelper;
	/**
	 * Defaults to 10 seconds unless setTimeout is called.
	 */
	private int timeout = 10;
	private LoginListener listener;

	public interface LoginListener {
		void onLoginStart();

		void onLoginFailed(int code, String msg);

		void onLoginSuccess(int code, String msg, String data);
	}

	public static LoginManager getInstance() {
		return instance;
	}

	public void init(Context context, String sdkAppId, String sdkAppKey, AuthnHelper authnHelper) {
		this.context = context;
		this.sdkAppId = sdkAppId;
		this.sdkAppKey = sdkAppKey;
		this.authnHelper = authnHelper;
	}

	/** Seconds the auth page may take to get a token. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setLoginListener(LoginListener listener) {
		this.listener = listener;
	}

	public void notifyLoginFailed(int code, String msg) {
		// Null-checked here, while startLogin and the success path call the listener directly.
		if (listener != null) {
			listener.onLoginFailed(code, msg);
		}
	}

	public void startLogin(final String operator, String appId, String appKey, String accessCode) {
		// The listener must be set before this call.
		listener.onLoginStart();
		authnHelper.loginAuth(appId, appKey, operator, timeout, new AuthnHelper.TokenListener() {
			@Override
			public void onResult(int code, String token) {
				if (code != AuthnHelper.RESULT_OK) {
					// RESULT_CANCELLED becomes 1011 and any other non-OK code becomes 1003. The
					// carrier's text is passed as the message.
					notifyLoginFailed(code == AuthnHelper.RESULT_CANCELLED ? 1011 : 1003, token);
					return;
				}
				String timestamp = AbUniqueCodeUtil.getNetworkTime();
				String randoms = AbUniqueCodeUtil.getUUID();
				Map<String, String> params = ParamsBuilder.getInstance().tokenParams(sdkAppId, token, operator,
						timestamp, randoms, null, "2.1.1");
				params.put("sign", AbObtainUtil.getSign(new HashMap<String, Object>(params), sdkAppKey));
				// This must come after the sign is put. Adding device earlier would put it into
				// the signed text.
				params.put("device", AppSysMgr.getManufacturer());
				// The JSON goes in the msg argument and the raw carrier token in data.
				listener.onLoginSuccess(1000, new JSONObject(params).toString(), token);
			}
		});
	}
}

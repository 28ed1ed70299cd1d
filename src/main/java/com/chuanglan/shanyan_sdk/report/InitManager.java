/*
 * Call init with the context and credentials, then setInitListener, then requestInit. requestInit
 * does all its work on the executor's thread. It signs the app info parameters with appKey and
 * POSTs them to INIT_URL. When the reply's code is 0, it saves eight strings and four numbers from
 * "data" into shared preferences, then reports success with the eight strings. Transport failures,
 * parse failures and missing fields report 1014, and a non-zero server code is passed on. Every
 * failure carries the request nonce as requestId.
 */
package com.chuanglan.shanyan_sdk.report;

import android.content.Context;

import com.chuanglan.shanyan_sdk.SdkConfig;
import com.chuanglan.shanyan_sdk.net.HttpRequest;
import com.chuanglan.shanyan_sdk.net.ParamsBuilder;
import com.chuanglan.shanyan_sdk.net.ResponseCallback;
import com.chuanglan.shanyan_sdk.utils.AbObtainUtil;
import com.chuanglan.shanyan_sdk.utils.AbUniqueCodeUtil;
import com.chuanglan.shanyan_sdk.utils.AppSharePreferenceMgr;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Asks the one-key service for the app's config (the carriers' ids and keys, the SDK's id and key,
 * the report and cache settings), stores it and tells the listener: 1022 on success.
 */
public class InitManager {
	/**
	 * Every key must be present in "data". A missing one makes getString throw, which becomes
	 * failure 1014.
	 */
	private static final String[] TEXT_KEYS = {"cmccAppid", "cmccAppkey", "cuccAppid", "cuccAppkey",
			"ctccAppid", "ctccAppkey", "realAppId", "realAppkey"};
	/**
	 * Stored as longs. PreLoginManager reads the PreFlag values as cache seconds under the
	 * operator name in lower case plus "PreFlag", for example "CMCC" gives "cmccPreFlag".
	 */
	private static final String[] NUMBER_KEYS = {"reportFlag", "cmccPreFlag", "cuccPreFlag", "ctccPreFlag"};
	private static final InitManager instance = new InitManager();

	/**
	 * Read when the task runs, so init must come before requestInit.
	 */
	private Context context;
	private String appId;
	private String appKey;
	private InitListener listener;

	public interface InitListener {
		void onInitStart();

		void onInitFailed(int code, String msg, String requestId);

		void onInitSuccess(int code, String msg, String cmccId, String cmccKey, String cuccId, String cuccKey,
						   String ctccId, String ctccKey, String sdkAppId, String sdkAppKey);
	}

	public static InitManager getInstance() {
		return instance;
	}

	public void init(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
	}

	public void setInitListener(InitListener listener) {
		this.listener = listener;
	}

	public void requestInit(ExecutorService executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The listener must already be set. HttpRequest runs on this thread, so every
				// callback here arrives on the executor's thread.
				listener.onInitStart();
				// Kept final because the failure callbacks report it as requestId.
				final String randoms = AbUniqueCodeUtil.getUUID();
				String timestamp = AbUniqueCodeUtil.getNetworkTime();
				String packageName = AppUtil.getPackageName(context);
				String packageSign = AppUtil.getPackageSignature(context);
				Map<String, String> params = ParamsBuilder.getInstance().appInfoParams(packageSign, "2.1.1", appId,
						timestamp, randoms, "2", packageName, packageName, null);
				// The sign is computed before it is added, so it does not sign itself. The map is
				// copied because getSign takes a Map<String, Object>.
				params.put("sign", AbObtainUtil.getSign(new HashMap<String, Object>(params), appKey == null ? "" : appKey));
				new HttpRequest(SdkConfig.INIT_URL).request(params, new ResponseCallback() {
					@Override
					public void onFailure(String result) {
						listener.onInitFailed(1014, "初始化请求失败:" + result, randoms);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// A missing code reads as -1 and counts as failure. Example:
							// {"code":5,"msg":"x"} gives onInitFailed(5, "x", randoms), and {}
							// gives onInitFailed(1014, "", randoms).
							if (json.optInt("code", -1) != 0) {
								listener.onInitFailed(json.optInt("code", 1014), json.optString("msg"), randoms);
								return;
							}
							JSONObject data = json.getJSONObject("data");
							for (String key : TEXT_KEYS) {
								// Preferences are written before onInitSuccess, so the listener
								// can read them. apply updates the in-memory values at once.
								AppSharePreferenceMgr.put(context, key, data.getString(key));
							}
							for (String key : NUMBER_KEYS) {
								AppSharePreferenceMgr.put(context, key, data.getLong(key));
							}
							listener.onInitSuccess(1022, "初始化成功", data.getString("cmccAppid"), data.getString("cmccAppkey"),
									data.getString("cuccAppid"), data.getString("cuccAppkey"), data.getString("ctccAppid"),
									data.getString("ctccAppkey"), data.getString("realAppId"), data.getString("realAppkey"));
						} catch (Exception e) {
							// Covers unparsable JSON, a missing "data" and any missing key.
							listener.onInitFailed(1014, "初始化结果异常:" + e, randoms);
						}
					}
				});
			}
		});
	}
}

/*
 * A singleton whose getters read live device state on every call and cache nothing. load must run
 * first.
 */
package com.chuanglan.shanyan_sdk.report;

import android.content.Context;
import android.provider.Settings;

import com.chuanglan.shanyan_sdk.utils.AppNetworkMgr;
import com.chuanglan.shanyan_sdk.utils.AppSysMgr;

/** The device facts that reports carry. */
public class ConfigLoader {
	private static final ConfigLoader instance = new ConfigLoader();
	/**
	 * The application context is kept so the singleton holds no Activity. It stays null until load
	 * runs, and the getters need it.
	 */
	private Context context;

	public static ConfigLoader getInstance() {
		return instance;
	}

	public void load(Context context) {
		this.context = context.getApplicationContext();
	}

	/** "wifi", "mobile" or "none". */
	public String getNetState() {
		// Both checks look only at the active network, so at most one of them is true.
		return AppNetworkMgr.isWifiByType(context) ? "wifi" : AppNetworkMgr.getMobileDataState(context, null) ? "mobile" : "none";
	}

	public String getOperatorSection() {
		return AppSysMgr.getOperatorType(context);
	}

	public String getDeviceId() {
		// This is ANDROID_ID from the secure settings.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}

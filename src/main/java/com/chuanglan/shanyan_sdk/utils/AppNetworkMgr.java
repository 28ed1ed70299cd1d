/*
 * Static checks on the SIM and the active network. When a system service is missing, the answer is
 * no SIM or not connected.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** SIM and network state. */
public class AppNetworkMgr {

	public static boolean hasSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service the state counts as UNKNOWN, which gives false. Any state
		// other than ABSENT or UNKNOWN, such as READY or PIN_REQUIRED, counts as having a SIM.
		int state = tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
		return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
	}

	private static boolean connected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the active network is looked at. On Wi-Fi the mobile check gives false even if
		// mobile data is also up.
		return info != null && info.isConnected() && info.getType() == type;
	}

	/** Whether the active network is connected mobile data; args is unused. */
	public static boolean getMobileDataState(Context context, Object[] args) {
		return connected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWifiByType(Context context) {
		return connected(context, ConnectivityManager.TYPE_WIFI);
	}
}

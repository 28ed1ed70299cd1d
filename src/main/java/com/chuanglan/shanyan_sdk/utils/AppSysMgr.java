/*
 * Static reads of the SIM operator code and Build fields.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** The device's system facts: operator (from the SIM's MCC+MNC), maker, OS version. */
public class AppSysMgr {

	private static String simOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		// With no service or no operator the result is "", which maps to Unknown_Operator and an
		// empty MNC.
		return op == null ? "" : op;
	}

	/** "CMCC", "CUCC", "CTCC" or "Unknown_Operator". */
	public static String getOperatorType(Context context) {
		// Example: "46011" gives CTCC, and "46001" gives CUCC.
		switch (simOperator(context)) {
			case "46000": case "46002": case "46004": case "46007": case "46008":
				return "CMCC";
			case "46001": case "46006": case "46009":
				return "CUCC";
			case "46003": case "46005": case "46011":
				return "CTCC";
			default:
				return "Unknown_Operator";
		}
	}

	public static String getMNC(Context context) {
		String op = simOperator(context);
		// Example: "46001" gives "01". A code shorter than four characters gives "".
		return op.length() > 3 ? op.substring(3) : "";
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}

/*
 * The last start time is kept in shared preferences under "lastLoginStart", so the one-second gap
 * holds even across a process restart.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

/** Spaces login starts: true (and the time is kept) when the last start was at least a second ago. */
public class MultiClickUtilstwo {
	private static final long MIN_INTERVAL = 1000;

	/**
	 * synchronized makes the check and the store one step for threads in this process. Example: a
	 * stored 5000 and now 5600 gives false with the time unchanged, while now 6000 gives true and
	 * stores 6000.
	 */
	public static synchronized boolean isClickAllowed(Context context) {
		long now = System.currentTimeMillis();
		if (now - (Long) AppSharePreferenceMgr.get(context, "lastLoginStart", 0L) < MIN_INTERVAL) {
			return false;
		}
		AppSharePreferenceMgr.put(context, "lastLoginStart", now);
		return true;
	}
}

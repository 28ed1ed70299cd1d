/*
 * Stand-in for the carriers' sign-in SDK (CUCC side): listeners for named views of the auth page.
 */
package com.sdk.mobile.manager;

import com.sdk.base.api.OnCustomViewListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegisterManager {
	private static final RegisterManager instance = new RegisterManager();
	private final Map<String, OnCustomViewListener> listeners = new ConcurrentHashMap<>();

	public static RegisterManager getInstance() {
		return instance;
	}

	public void setCustomViewListener(String viewName, OnCustomViewListener listener) {
		listeners.put(viewName, listener);
	}

	public OnCustomViewListener getCustomViewListener(String viewName) {
		return listeners.get(viewName);
	}
}

/*
 * A process-wide registry from view names to click listeners, reached through one static instance.
 */
package com.chuanglan.shanyan_sdk.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Listeners for named views of a CTCC auth page, by view name. */
public class ShanYanRegistListener {
	private static final ShanYanRegistListener instance = new ShanYanRegistListener();
	/**
	 * The ConcurrentHashMap allows setting and reading from different threads. It throws
	 * NullPointerException on a null name or listener, and setting a name again replaces the
	 * earlier listener.
	 */
	private final Map<String, ShanYanCustomInterface> listeners = new ConcurrentHashMap<>();

	public static ShanYanRegistListener getInstance() {
		return instance;
	}

	public void setCustomViewListener(String viewName, ShanYanCustomInterface listener) {
		listeners.put(viewName, listener);
	}

	public ShanYanCustomInterface getCustomViewListener(String viewName) {
		// Returns null when no listener was set for the name.
		return listeners.get(viewName);
	}
}

/*
 * Stand-in for the carriers' sign-in SDK (CUCC side): a handle on the auth page; finish() closes it.
 */
package com.sdk.mobile.api;

import android.app.Activity;

public class UiHandler {
	private final Activity page;

	public UiHandler(Activity page) {
		this.page = page;
	}

	public void finish() {
		page.finish();
	}
}

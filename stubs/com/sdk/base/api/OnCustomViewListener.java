/*
 * Stand-in for the carriers' sign-in SDK (CUCC side): hears a click on a named view of the auth page.
 */
package com.sdk.base.api;

import android.view.View;

import com.sdk.mobile.api.UiHandler;

public interface OnCustomViewListener {
	void onClick(View view, UiHandler uiHandler);
}

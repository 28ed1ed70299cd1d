/*
 * Has a single method, so a lambda can serve as the listener.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.view.View;

/** Hears clicks on views added to the auth page, with the view's name. */
public interface OnClickFinishListener {
	void onClick(View view, String viewName);
}

/*
 * Found by view name in ShanYanRegistListener.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.view.View;

/** Hears a click on a named view of a CTCC auth page. */
public interface ShanYanCustomInterface {
	void onClick(View view, CtOauthHandler handler);
}

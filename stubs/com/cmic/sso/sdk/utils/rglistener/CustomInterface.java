/*
 * Stand-in for the carriers' sign-in SDK: the click callback of a view added to the auth page.
 */
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
	void onClick(Context context);
}

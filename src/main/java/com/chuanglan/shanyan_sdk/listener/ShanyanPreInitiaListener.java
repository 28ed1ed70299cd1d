/*
 * A single callback carries the pre-fetch outcome as a code plus text.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Pre-fetch result: 1022 on success, 1023 on failure, or a precondition code. */
public interface ShanyanPreInitiaListener {
	void getPreInitiaStatus(int code, String result);
}

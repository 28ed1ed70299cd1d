/*
 * A single callback carries the init outcome as a code plus text.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Init result: 1022 on success. */
public interface ShanyanInitListener {
	void getInitStatus(int code, String result);
}

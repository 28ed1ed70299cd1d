/*
 * A single method takes both outcomes, told apart only by the code.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Login result: 1000 with the token JSON, or a failure code and message. */
public interface OneKeyLoginListener {
	void getPhoneCode(int code, String result);
}

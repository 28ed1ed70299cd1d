/*
 * Receives HttpRequest's outcome: the body on status 200, otherwise the status with the body or
 * the exception text.
 */
package com.chuanglan.shanyan_sdk.net;

public interface ResponseCallback {
	void onFailure(String result);

	void onSuccess(String result);
}

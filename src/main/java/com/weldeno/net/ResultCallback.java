/*
 * The two outcomes of one server request; HttpClient.enqueue calls exactly one of them, on the
 * main thread.
 */
package com.weldeno.net;

/**
 * The answer of an account-server request: its result, or the server's error code and message.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message);
}

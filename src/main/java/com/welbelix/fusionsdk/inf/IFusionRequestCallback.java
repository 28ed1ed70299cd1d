/*
 * Single-method callback. The raw-typed map holds the answer's top-level keys, including code and
 * msg themselves.
 */
package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * The answer of a fusion server request, on the main thread: code 0 for success, the server's
 * message, and the answer's fields.
 */
public interface IFusionRequestCallback {

    void onFusionSDKRequestCallback(int responseCode, String responseMsg, Map map);
}

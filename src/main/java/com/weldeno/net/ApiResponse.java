/*
 * One parsed answer from the account server. HttpClient builds it, and isSuccess decides which
 * callback method runs.
 */
package com.weldeno.net;

/**
 * An account server's answer: {"code":200,"msg":...,"data":{...}}; 200 is success. A request that
 * gets no such answer has code -1.
 */
public class ApiResponse {
    public final int code;
    public final String msg;
    /** The answer's data: a JSONObject, or null. */
    public final Object data;

    ApiResponse(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        // Only 200 counts as success; -1 and every other code go to onFailure.
        return code == 200;
    }
}

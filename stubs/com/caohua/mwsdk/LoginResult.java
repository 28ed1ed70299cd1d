/*
 * Stand-in for the channel's sign-in and billing SDK: the answer to a login or an account switch.
 */
package com.caohua.mwsdk;

public class LoginResult {

    public final String sdkUserId;
    public final String extensionJson;
    private final String errorMsg;

    /** A signed-in user when errorMsg is null. */
    LoginResult(String sdkUserId, String extensionJson, String errorMsg) {
        this.sdkUserId = sdkUserId;
        this.extensionJson = extensionJson;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

/*
 * Stand-in for the channel's sign-in and billing SDK: the answer to a payment.
 */
package com.caohua.mwsdk;

public class PayResult {

    private final String errorMsg;

    /** Paid when errorMsg is null. */
    PayResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

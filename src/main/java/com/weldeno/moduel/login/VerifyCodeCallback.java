/*
 * Receives the server's answer to the SMS registration request. On success it releases the sender
 * and reports the username and tokens that the wrapping LoginResultCallback has just stored in
 * AccountManager.
 */
package com.weldeno.moduel.login;

import com.weldeno.account.AccountManager;
import com.weldeno.net.ResultCallback;

class VerifyCodeCallback implements ResultCallback<String> {
    final SmsRegisterSender sender;

    VerifyCodeCallback(SmsRegisterSender sender) {
        this.sender = sender;
    }

    @Override
    public void onSuccess(String content) {
        sender.release();
        AccountManager accountManager = AccountManager.getInstance();
        sender.callback.success(accountManager.getUsername(), accountManager.getToken(), accountManager.getLoginHistoryToken());
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // Error 302 is retried after 3 seconds while retryCount is below 2, so at most two retries
        // follow the first request. Any other error, or a third 302, fails the registration.
        if (errorCode == 302 && sender.retryCount < 2) {
            sender.retryCount++;
            sender.timeoutHandler.sendEmptyMessageDelayed(125, 3000L);
        } else {
            sender.notifyFailure(errorMessage);
        }
    }
}

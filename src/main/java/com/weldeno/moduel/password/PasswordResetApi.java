/*
 * Builds one signed request to password/reset and queues it. It carries the app, device and time
 * parameters, the account name, the new password's digest and the current session token. The
 * answer reaches the callback on the main thread.
 */
package com.weldeno.moduel.password;

import com.weldeno.account.AccountManager;
import com.weldeno.net.HttpClient;
import com.weldeno.net.RequestBuilder;
import com.weldeno.net.ResultCallback;
import com.weldeno.utils.CryptoUtils;

import java.util.Map;

/**
 * Sets a new password for the logged-in account at the account server.
 */
public final class PasswordResetApi {

    private PasswordResetApi() {
    }

    public static void resetPassword(String password, String account, ResultCallback<Map<String, String>> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("password/reset");
        requestBuilder.addAppParams();
        requestBuilder.addDeviceParams();
        // The signature is computed only when the query is built, so parameters added after this
        // call are signed too.
        requestBuilder.addSignature();
        requestBuilder.addTimestamp();
        requestBuilder.addParam("un", account);
        requestBuilder.addParam("pw", CryptoUtils.encrypt(password));
        // The token is read at call time, so the request carries whatever AccountManager holds
        // then.
        requestBuilder.addParam("tk", AccountManager.getInstance().getToken());
        HttpClient.enqueue(requestBuilder, callback);
    }
}

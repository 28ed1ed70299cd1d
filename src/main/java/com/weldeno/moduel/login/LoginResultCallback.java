/*
 * Turns a successful account reply into stored credentials and in-memory session state, then
 * reports to the caller's ResultCallback<String>. onSuccess reads the reply map and chooses how to
 * save an AccountRecord in AccountStore based on the request type set by AccountApi. It then
 * copies the session fields into the AccountManager singleton, UserSession and FloatWindowState,
 * and passes the server's "true_passwd" value on. A reply missing the username, user id or token
 * falls through to onFailure, which logs the error and forwards it.
 */
package com.weldeno.moduel.login;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.account.AccountManager;
import com.weldeno.account.AccountStore;
import com.weldeno.moduel.floatview.FloatWindowState;
import com.weldeno.moduel.session.UserSession;
import com.weldeno.net.ResultCallback;
import com.weldeno.utils.Logger;

import java.util.Map;

class LoginResultCallback implements ResultCallback<Map<String, String>> {
    private int requestType;
    private String username;
    private String password;
    private ResultCallback<String> callback;

    public LoginResultCallback(int requestType, String username, String password,
                               ResultCallback<String> callback) {
        this.requestType = requestType;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map<String, String> result) {
        if (result != null) {
            String userId = result.get("userid");
            String token = result.get("token");
            String newAutoToken = result.get("auto_token");
            String bindMobile = result.get("is_bind_mobile");
            String nickname = result.get("nickname");
            String userFlag = result.get("user_flag");
            String accountFace = result.get("accountface");
            String authIdentity = result.get("auth_identity");
            String identityType = result.get("identity_type");
            String floatWin = result.get("float_win");
            String returnPassword = result.get("true_passwd");
            // Type 3 requests are built with a null username, so the name must come from the
            // reply. A missing "username" key leaves it null, and the check below then rejects the
            // reply.
            if (requestType == 3) {
                username = result.get("username");
            }
            // All three values must be non-empty. Otherwise nothing is stored and the call is
            // reported as a failure with code 0.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                Context context = AccountManager.getInstance().getContext();
                AccountRecord account = AccountStore.findAccount(context, username);
                // Login (1) and registration (10) store the password the caller supplied. With an
                // empty password none of the branches matches, so no record is written, but the
                // session fields below are still set.
                if ((requestType == 1 || requestType == 10) && !TextUtils.isEmpty(password)) {
                    if (requestType == 10) {
                        // Only registration clears UserSession before writing the account; a plain
                        // login keeps it.
                        UserSession.clear();
                    }
                    if (account == null) {
                        account = new AccountRecord();
                        account.username = username;
                        account.password = password;
                        account.autoToken = newAutoToken;
                        AccountStore.saveAccount(context, account);
                    } else {
                        account.password = password;
                        account.autoToken = newAutoToken;
                        AccountStore.updateAccount(context, account);
                    }
                } else if (requestType == 0) {
                    if (account != null) {
                        account.autoToken = newAutoToken;
                        AccountStore.updateAccount(context, account);
                    }
                } else if (requestType == 2) {
                    UserSession.clear();
                    String serverPassword = result.get("passwd");
                    if (account == null) {
                        account = new AccountRecord();
                        account.username = username;
                        account.password = serverPassword;
                        account.autoToken = newAutoToken;
                        AccountStore.saveAccount(context, account);
                    } else {
                        account.password = serverPassword;
                        account.autoToken = newAutoToken;
                        AccountStore.updateAccount(context, account);
                    }
                } else if (requestType == 3) {
                    // The reply's "passwd" is used only when a new record is created. An existing
                    // record keeps its old password and receives just the new auto token.
                    password = result.get("passwd");
                    if (account == null) {
                        account = new AccountRecord();
                        account.username = username;
                        account.password = password;
                        account.autoToken = newAutoToken;
                        AccountStore.saveAccount(context, account);
                    } else {
                        account.autoToken = newAutoToken;
                        AccountStore.updateAccount(context, account);
                    }
                }
                // These fields are set for every accepted reply, even when no branch above wrote a
                // record. The login time is taken here, in epoch milliseconds.
                AccountManager accountManager = AccountManager.getInstance();
                accountManager.setLoginTime(System.currentTimeMillis());
                accountManager.setToken(token);
                accountManager.setUsername(username);
                accountManager.setUserId(userId);
                accountManager.setBindMobile(bindMobile);
                accountManager.setNickname(nickname);
                accountManager.setUserFlag(userFlag);
                accountManager.setAccountFace(accountFace);
                accountManager.setAuthIdentity(authIdentity);
                accountManager.setIdentityType(identityType);
                UserSession.setUserId(userId);
                FloatWindowState.setFloatWin(floatWin);
                if (callback != null) {
                    // The caller receives "true_passwd", not the token; it is null when the reply
                    // has no such key.
                    callback.onSuccess(returnPassword);
                }
                return;
            }
        }
        // Reached for a null map or missing required fields. The rejection goes through the same
        // path as network failures, with errorCode 0.
        onFailure(0, "未知错误,接收参数失败(120)");
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Logger.e(AccountApi.TAG, "failed:" + errorMessage);
        if (callback != null) {
            callback.onFailure(errorCode, errorMessage);
        }
    }
}

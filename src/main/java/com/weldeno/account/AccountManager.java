/*
 * Process-wide singleton holding the current account's session fields, which are filled through
 * setters after login. It finds the saved auto-login token in AccountStore by the current username
 * and reads the SMS number from manifest meta-data.
 */
package com.weldeno.account;

import android.content.Context;

import com.weldeno.moduel.login.AccountRecord;
import com.weldeno.utils.AppContextHolder;
import com.weldeno.utils.MetaDataUtils;

/** The logged-in account, as the account server's last login answer gave it. */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * The fields are neither volatile nor synchronized, so a read on another thread is not sure to
     * see the latest set.
     */
    private long loginTime;
    private String token;
    private String username;
    private String userId;
    private String bindMobile;
    private String nickname;
    private String userFlag;
    private String accountFace;
    private String authIdentity;
    private String identityType;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every meta-data and AccountStore lookup in this class goes through this context.
     */
    public Context getContext() {
        return AppContextHolder.get();
    }

    /** The number that SMS registration texts (meta-data Wd_SmsNumber). */
    public String getServiceNumber() {
        // Null when the entry is missing or is not a String.
        return MetaDataUtils.getMetaData(getContext(), "Wd_SmsNumber");
    }

    /** The saved account's auto-login token, for logging in again from the account history. */
    public String getLoginHistoryToken() {
        // Null when no username is set or when that account was never saved on this device.
        // Matching is by exact username, the table's primary key.
        AccountRecord account = username == null ? null : AccountStore.findAccount(getContext(), username);
        return account == null ? null : account.autoToken;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public void setAccountFace(String accountFace) {
        this.accountFace = accountFace;
    }

    public void setAuthIdentity(String authIdentity) {
        this.authIdentity = authIdentity;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }
}

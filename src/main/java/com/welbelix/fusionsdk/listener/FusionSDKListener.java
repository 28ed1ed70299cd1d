/*
 * Callbacks through which the game learns the outcome of init, login, pay, logout and exit.
 * Failures carry a type to tell login from pay.
 */
package com.welbelix.fusionsdk.listener;

import org.json.JSONObject;

/**
 * The game's listener, handed to UsLocalSaveHelper.setUsListener. Failures give a type (2 login,
 * 3 pay), a code and a message.
 */
public interface FusionSDKListener {

    void onInitSuccess();

    /** account: the fusion server's answer (uid, token). */
    void onLoginSuccess(JSONObject account);

    void onLoginFailed(int type, int code, String msg);

    void onPaySuccess(String orderId);

    void onPayFailed(int type, int code, String msg);

    void onLogout();

    void onExit();
}

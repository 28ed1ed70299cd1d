/*
 * Stand-in for the channel's sign-in and billing SDK: the game's listener for its answers.
 */
package com.caohua.mwsdk;

public interface ISdkEventListener {

    void onResult(int result_code, int check_ver, String msg);

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onSwitchLogin(LoginResult result);

    void onPayResult(PayResult result);

    void onLogout();

    void onExit();
}

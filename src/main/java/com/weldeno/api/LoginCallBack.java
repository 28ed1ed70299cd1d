/*
 * The three outcomes of the login flow as the game receives them.
 */
package com.weldeno.api;

/**
 * The game's login callback: an account's name, its token and its login-history token on
 * success, a message on failure, and exit when the player leaves the login.
 */
public interface LoginCallBack {

    void success(String account, String ch_token, String login_history_token);

    void failed(String msg);

    void exit();
}

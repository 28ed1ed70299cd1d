/*
 * Holds one saved account as plain public fields, which the login dialog reads to fill in the name
 * and to log in again with the auto token.
 */
package com.weldeno.moduel.login;

/** A saved account (AccountStore): its name, password as the server knows it, and auto-login token. */
public class AccountRecord {
    public String username;
    public String password;
    public String autoToken;
}

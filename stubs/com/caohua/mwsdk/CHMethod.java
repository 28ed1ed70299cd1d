/*
 * Stand-in for the channel's sign-in and billing SDK: the methods a game may ask it about.
 */
package com.caohua.mwsdk;

public enum CHMethod {
    Exit
}

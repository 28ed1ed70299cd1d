/*
 * Stand-in for the channel's sign-in and billing SDK: the answer to init.
 */
package com.caohua.mwsdk;

public class InitResult {
}

package com.chuanglan.shanyan_sdk.listener;

/** Handed with each click on a named view of a CTCC auth page. */
public class CtOauthHandler {
}

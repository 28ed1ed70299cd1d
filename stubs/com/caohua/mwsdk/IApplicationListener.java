/*
 * Stand-in for the channel's sign-in and billing SDK: what its application (ChannelApplication)
 * calls on the listener named in the manifest.
 */
package com.caohua.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate();
}

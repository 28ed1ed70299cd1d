/*
 * Stand-in for the channel's sign-in and billing SDK: its application class, which a game's
 * manifest names. It calls the IApplicationListener named by the meta-data LISTENER on attach,
 * create and configuration change, and is what CHPlatform.getApplication() gives.
 */
package com.caohua.mwsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

public class ChannelApplication extends Application {

    public static final String LISTENER = "ch.application.listener";

    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CHPlatform.getInstance().setApplication(this);
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = metaData == null ? null : metaData.getString(LISTENER);
            listener = name == null ? null : (IApplicationListener) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }
}

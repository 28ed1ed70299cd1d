/*
 * Receives CHPlatform's application proxy callbacks and relays each one to FsApplicationHelper,
 * which invokes the fusion SDK's matching application hooks by reflection; this class keeps no
 * state.
 */
package com.welbelix.fusionsdk.adapter;

import android.content.Context;
import android.content.res.Configuration;

import com.caohua.mwsdk.CHPlatform;
import com.caohua.mwsdk.IApplicationListener;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;

/**
 * 草花渠道
 */
public class SDKcaohuaNoProxyApplication implements IApplicationListener {

        @Override
        public void onProxyAttachBaseContext(Context base) {
                // The base argument is ignored; the platform's Application object is passed as
                // both parameters.
                FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(CHPlatform.getInstance()
                        .getApplication(), CHPlatform.getInstance().getApplication());
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
                FsApplicationHelper.getInstance().reflectInvokeFsOnConfigurationChanged(newConfig);
        }

        @Override
        public void onProxyCreate() {
                FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
        }

}

/*
 * Declares what a channel adapter must supply: setup, login, logout, payment, role reporting and
 * exit. It also has hooks named after the Activity lifecycle callbacks, each taking the Activity
 * or the data that callback receives.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * What the game calls on the channel adapter that BaseAdapterFactory gives.
 */
public interface IAdapter {

    void initSDK(Activity activity);

    void login(Activity activity, String nsId);

    void logout(Activity activity);

    void pay(Activity activity, FsOrderInfo orderinfo, GameRoleInfo gameRoleInfo, JSONObject buyInfoJson);

    void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    boolean isShowExitDialog();

    void exit(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Takes the Activity along with the standard request code, result code and Intent, so an
     * adapter can tell which of the screens it started has returned.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}

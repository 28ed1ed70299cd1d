/*
 * An abstract adapter with empty lifecycle hooks. Subclasses report channel events through its
 * protected after-hooks. Each hook fetches the game's listener again at call time, so a listener
 * set late still gets later results. With no listener set, the hook logs an error and drops the
 * result. A login succeeds only with a fusion account whose code is 0, and a pay success reports
 * the bill number of the locally saved order.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The base of the channel adapters: its after-hooks turn the channel's answers into calls on the
 * game's FusionSDKListener (UsLocalSaveHelper). Failure types: 2 login, 3 pay.
 */
public abstract class BaseAdapter implements IAdapter {

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // Only logs here; a subclass overrides this to pass the role on.
        MkLog.i("submitGameRoleInfo " + gameRoleInfo);
    }

    /**
     * These are empty so a subclass overrides only the events it needs.
     */
    @Override public void onStart(Activity activity) { }
    @Override public void onPause(Activity activity) { }
    @Override public void onResume(Activity activity) { }
    @Override public void onNewIntent(Intent intent) { }
    @Override public void onStop(Activity activity) { }
    @Override public void onDestroy(Activity activity) { }
    @Override public void onRestart(Activity activity) { }
    @Override public void onConfigurationChanged(Configuration newConfig) { }
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

    /**
     * The fusion server's login check: user_id, ext_data and platform_id in; the fusion account
     * (code 0, uid, token) out, or null when the server can't be reached.
     */
    protected JSONObject getApiLoginAccount(HashMap<String, String> loginResultMap) {
        return MkUtil.post("/fusion/login/check", loginResultMap);
    }

    protected void afterInitSDK() {
        FusionSDKListener listener = listener();
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    /** A refusal of the login check gives 12002 with the server's message. */
    protected void afterLoginSDK(JSONObject account) {
        // Example: null gives 12002 "网络错误", and {"code":1,"msg":"x"} gives 12002 "x". A missing
        // code reads as -1 and also fails.
        if (account == null || account.optInt("code", -1) != 0) {
            afterLoginSDKFailed(12002, account == null ? "网络错误" : account.optString("msg"));
            return;
        }
        FusionSDKListener listener = listener();
        if (listener != null) {
            listener.onLoginSuccess(account);
        }
    }

    protected void afterLoginSDKFailed(int code, String msg) {
        FusionSDKListener listener = listener();
        if (listener != null) {
            listener.onLoginFailed(2, code, msg);
        }
    }

    /** The channel's success names no order: the one saved locally is the one paid. */
    protected void afterPaySDK() {
        FusionSDKListener listener = listener();
        // The order is read even when no listener is set. With no saved order the bill number
        // passed is null.
        FsOrderInfo order = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        if (listener != null) {
            listener.onPaySuccess(order == null ? null : order.getUsBillNo());
        }
    }

    protected void afterPaySDKFailed(int code, String msg) {
        FusionSDKListener listener = listener();
        if (listener != null) {
            listener.onPayFailed(3, code, msg);
        }
    }

    protected void afterLogoutSDK() {
        FusionSDKListener listener = listener();
        if (listener != null) {
            listener.onLogout();
        }
    }

    protected void afterExitSDK() {
        FusionSDKListener listener = listener();
        if (listener != null) {
            listener.onExit();
        }
    }

    private static FusionSDKListener listener() {
        // Looked up on every hook call rather than cached.
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        if (listener == null) {
            MkLog.e("未设置SDK监听器,无法回调结果");
        }
        return listener;
    }
}

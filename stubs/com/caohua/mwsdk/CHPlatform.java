/*
 * Stand-in for the channel's sign-in and billing SDK: its entry point. Its answers reach the
 * ISdkEventListener on the main thread. Login gives this device's user (kept in the app's
 * preferences) with its extension JSON, and fails without a network; switchAccount() stands in for
 * the channel's own switch button. Pay answers unpaid unless a test called markNextPayPaid().
 */
package com.caohua.mwsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CHPlatform {

    private static final CHPlatform INSTANCE = new CHPlatform();

    /** The lifecycle calls the channel got, in order. */
    public final List<String> lifecycle = new CopyOnWriteArrayList<>();

    private volatile ISdkEventListener listener;
    private Application application;
    private boolean supportExit = true;
    private boolean nextPayPaid;
    private UserExtraData roleInfo;

    public static CHPlatform getInstance() {
        return INSTANCE;
    }

    public void setSDKListener(ISdkEventListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        answer(() -> listener.onInitResult(new InitResult()));
    }

    public void login(Activity activity) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            answer(() -> listener.onLoginResult(new LoginResult(null, null, "网络不可用")));
            return;
        }
        String user = activity.getSharedPreferences("ch_user", Context.MODE_PRIVATE).getString("user", null);
        final LoginResult result = user == null ? newUser(activity) : result(user);
        answer(() -> listener.onLoginResult(result));
    }

    /** The player switched to another account on the channel's own page. */
    public void switchAccount(Activity activity) {
        final LoginResult result = newUser(activity);
        answer(() -> listener.onSwitchLogin(result));
    }

    public void logout() {
        answer(() -> listener.onLogout());
    }

    public void pay(PayParams payParams) {
        final String error = nextPayPaid ? null : "订单" + payParams.get("orderID") + "未支付";
        nextPayPaid = false;
        answer(() -> listener.onPayResult(new PayResult(error)));
    }

    /** A test's call: the player pays the next payment. */
    public void markNextPayPaid() {
        nextPayPaid = true;
    }

    public void setRoleInfo(UserExtraData data) {
        roleInfo = data;
    }

    /** The role data last submitted. */
    public UserExtraData getRoleInfo() {
        return roleInfo;
    }

    public boolean isSupportMethod(CHMethod method) {
        return method == CHMethod.Exit && supportExit;
    }

    public void setSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    /** Shows the channel's exit page; the player confirms. */
    public void exit(boolean showPage) {
        answer(() -> listener.onExit());
    }

    public ChannelInfo getChannelInfo() {
        return new ChannelInfo();
    }

    public Application getApplication() {
        return application;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    public void onCreate(Activity activity) { lifecycle.add("onCreate"); }
    public void onStart(Activity activity) { lifecycle.add("onStart"); }
    public void onPause(Activity activity) { lifecycle.add("onPause"); }
    public void onResume(Activity activity) { lifecycle.add("onResume"); }
    public void onNewIntent(Intent intent) { lifecycle.add("onNewIntent"); }
    public void onStop(Activity activity) { lifecycle.add("onStop"); }
    public void onDestroy(Activity activity) { lifecycle.add("onDestroy"); }
    public void onRestart(Activity activity) { lifecycle.add("onRestart"); }
    public void onConfigurationChanged(Configuration newConfig) { lifecycle.add("onConfigurationChanged"); }
    private static LoginResult newUser(Activity activity) {
        String user = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        SharedPreferences preferences = activity.getSharedPreferences("ch_user", Context.MODE_PRIVATE);
        preferences.edit().putString("user", user).apply();
        return result(user);
    }

    private static LoginResult result(String user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        return new LoginResult(user, "{\"uid\":\"" + user + "\",\"token\":\"" + token + "\"}", null);
    }

    private void answer(Runnable answer) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    /** The channel this build is for. */
    public static final class ChannelInfo {

        public int getChannelId() {
            return 1;
        }
    }
}

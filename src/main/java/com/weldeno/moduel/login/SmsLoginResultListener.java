/*
 * Relays the SMS login outcome from SmsRegisterSender. Each of the three callbacks first dismisses
 * the loading dialog and the SMS dialog reached through the click listener. Success and exit
 * forward to the dialog's original callback. Failure instead shows the message as a toast and
 * switches to the login dialog in OTHER mode, without calling the callback.
 */
package com.weldeno.moduel.login;

import com.weldeno.api.LoginCallBack;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;

/**
 * 短信登录结果监听
 */
class SmsLoginResultListener implements LoginCallBack {
    final SmsLoginClickListener loginClickListener;

    /**
     * @param loginClickListener 持有短信登录点击监听的引用
     */
    SmsLoginResultListener(SmsLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void success(String account, String ch_token, String login_history_token) {
        LoadingDialog.dismiss();
        loginClickListener.outer.dismiss();
        loginClickListener.outer.callBack.success(account, ch_token, login_history_token);
    }

    @Override
    public void failed(String msg) {
        LoadingDialog.dismiss();
        loginClickListener.outer.dismiss();
        ToastUtils.show(loginClickListener.outer.activity, msg);
        loginClickListener.outer.showOtherLoginDialog();
    }

    @Override
    public void exit() {
        LoadingDialog.dismiss();
        loginClickListener.outer.dismiss();
        loginClickListener.outer.callBack.exit();
    }
}

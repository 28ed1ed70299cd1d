/*
 * Receives the account server's answer to a one-key login. On success it passes the logged-in
 * account from AccountManager to the game callback held by the helper. On failure it returns the
 * player to the fallback login and shows the error.
 */
package com.weldeno.moduel.login;

import com.weldeno.account.AccountManager;
import com.weldeno.net.ResultCallback;
import com.weldeno.utils.Logger;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;

/**
 * 一键登录账号服务器回调
 */
class OneKeyLoginResultCallback implements ResultCallback<String> {
    final OneKeyLoginHelper helper;

    /**
     * @param helper 外层一键登录助手，用于回退登录界面
     */
    OneKeyLoginResultCallback(OneKeyLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(String result) {
        // The result string is unused. Account and tokens are read from AccountManager, which must
        // already hold the logged-in account.
        LoadingDialog.dismiss();
        AccountManager accountManager= AccountManager.getInstance();
        helper.callBack.success(accountManager.getUsername(),accountManager.getToken(),accountManager.getLoginHistoryToken());
    }

    @Override
    public void onFailure(int code, String error) {
        // The fallback dialog opens first, then the server's error message is toasted over it.
        helper.fallbackToSmsLogin();
        ToastUtils.show(helper.activity, error);
        // The code is written only to the log; the toast shows just the message.
        Logger.error("code"+code+",error: "+error);
    }
}

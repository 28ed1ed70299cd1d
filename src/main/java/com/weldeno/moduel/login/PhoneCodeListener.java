/*
 * Receives the one-key login result and logs its code and result. A 1000 result string goes to the
 * helper's handleAuthResult; any other code shows that code's toast and then falls back to the
 * login dialog.
 */
package com.weldeno.moduel.login;

import com.weldeno.utils.Logger;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

/**
 * 一键登录授权码监听
 */
class PhoneCodeListener implements OneKeyLoginListener {
    final OneKeyLoginHelper onekey;

    /**
     * @param onekey 外层一键登录助手，用于回调处理
     */
    PhoneCodeListener(OneKeyLoginHelper onekey) {
        this.onekey = onekey;
    }

    @Override
    public void getPhoneCode(int code, String result) {
        Logger.info("getPhoneCode code : " + code + " ,result :" + result);
        if (code == 1000) {
            onekey.handleAuthResult(result);
        } else {
            onekey.showErrorByCode(code);
            onekey.fallbackToSmsLogin();
        }
    }
}

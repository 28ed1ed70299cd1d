/*
 * Receives the SDK init status callback, logs its code and result, and sets the helper's
 * initialized flag true only for code 1022. PreInitStatusListener writes the same flag, so the
 * later callback decides.
 */
package com.weldeno.moduel.login;

import com.weldeno.utils.Logger;
import com.chuanglan.shanyan_sdk.listener.ShanyanInitListener;

/**
 * SDK 初始化状态监听
 */
class InitStatusListener implements ShanyanInitListener {
    final OneKeyLoginHelper helper;

    /**
     * @param helper 外层一键登录助手，用于回写初始化状态
     */
    InitStatusListener(OneKeyLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void getInitStatus(int code, String result) {
        Logger.info("code : " + code + " ,result :" + result);
        if (1022 == code) {
            helper.initialized = true;
        } else {
            helper.initialized = false;
        }
    }
}

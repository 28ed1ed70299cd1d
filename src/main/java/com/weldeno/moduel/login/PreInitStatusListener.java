/*
 * Receives the pre-fetch status callback, logs it, and sets the helper's initialized flag true for
 * code 1022 and false otherwise. InitStatusListener writes the same flag, so whichever callback
 * arrives last decides its value.
 */
package com.weldeno.moduel.login;

import com.weldeno.utils.Logger;
import com.chuanglan.shanyan_sdk.listener.ShanyanPreInitiaListener;

/**
 * 预取号状态监听
 * 通过接口可以获取预取号成功的状态
 */
class PreInitStatusListener implements ShanyanPreInitiaListener {
    final OneKeyLoginHelper helper;

    /**
     * @param helper 外层一键登录助手，用于回写初始化状态
     */
    PreInitStatusListener(OneKeyLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void getPreInitiaStatus(int code, String result) {
        Logger.info("code : " + code + " ,result :" + result);
        //1022为预取号成功状态码
        if (1022 == code) {
            helper.initialized = true;
        } else {
            helper.initialized = false;
        }
    }
}

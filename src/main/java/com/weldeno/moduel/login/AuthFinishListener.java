package com.weldeno.moduel.login;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.OnClickFinishListener;

/**
 * 授权页关闭监听
 * 点击"其他方式登录"时回退到登录对话框
 */
class AuthFinishListener implements OnClickFinishListener {
    final OneKeyLoginHelper helper;

    /**
     * @param helper 外层一键登录助手，用于回退登录界面
     */
    AuthFinishListener(OneKeyLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View view, String viewName) {
        // Only the tag set on the other-login text triggers the fallback. viewName must not be null.
        if (viewName.equals("umcskd_authority_finish")) {
            helper.fallbackToSmsLogin();
        }
    }
}

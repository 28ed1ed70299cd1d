/*
 * Handles clicks on the other-login button: it dismisses the SMS dialog first, then has that
 * dialog show the login dialog in OTHER mode.
 */
package com.weldeno.moduel.login;

import android.view.View;

/**
 * "其他登录"按钮点击监听
 * 关闭当前短信登录弹窗后弹出显示其他方式登录弹窗
 */
class OtherLoginClickListener implements View.OnClickListener {
    final SmsLoginDialog outer;

    /**
     * @param outer 外层短信登录弹窗，用于关闭弹窗并调用 showOtherLoginDialog
     */
    OtherLoginClickListener(SmsLoginDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.dismiss();
        outer.showOtherLoginDialog();
    }
}

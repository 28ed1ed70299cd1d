/*
 * Opens the user agreement through FloatViewManager when the SMS dialog's protocol link is
 * clicked, using that dialog's activity field as the context.
 */
package com.weldeno.moduel.login;

import android.view.View;

import com.weldeno.moduel.floatview.FloatViewManager;

/**
 * 用户协议链接点击监听
 * 点击打开用户协议
 */
class ProtocolClickListener implements View.OnClickListener {
    final SmsLoginDialog outer;

    /**
     * @param outer 外层短信登录弹窗，用于获取 activity
     */
    ProtocolClickListener(SmsLoginDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        FloatViewManager.getInstance().showUserProtocol(outer.activity);
    }
}

/*
 * Handles the SMS login button. When the protocol box is checked, it shows the loading dialog and
 * sends through the dialog's smsHelper with a result listener bound to this listener; otherwise it
 * only shows a toast asking the user to agree.
 */
package com.weldeno.moduel.login;

import android.view.View;

import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;

/**
 * 短信登录按钮点击监听
 * 校验协议勾选后发起短信登录
 */
class SmsLoginClickListener implements View.OnClickListener {
    final SmsLoginDialog outer;

    /**
     * @param outer 外层短信登录弹窗，用于获取 activity/callBack/smsHelper 等成员
     */
    SmsLoginClickListener(SmsLoginDialog outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        if (outer.protocolCheckBox.isChecked()) {
            LoadingDialog.show(outer.context);
            outer.smsHelper.send(new SmsLoginResultListener(this));
        } else {
            ToastUtils.show(outer.activity, "请同意星河手游用户协议");
        }
    }
}

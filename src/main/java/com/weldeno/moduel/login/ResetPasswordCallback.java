/*
 * Ends a password reset started by a ResetPasswordDialog. The loading dialog is always closed
 * first. On success a toast confirms it and the dialog closes; on failure the server's message is
 * toasted and the dialog stays open for another try.
 */
package com.weldeno.moduel.login;

import com.weldeno.net.ResultCallback;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;

import java.util.Map;

/**
 * The answer to a password reset: the dialog closes on success, the server's message shows on failure.
 */
class ResetPasswordCallback implements ResultCallback<Map<String, String>> {
    private final ResetPasswordDialog dialog;

    ResetPasswordCallback(ResetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Map<String, String> result) {
        // The result map is not read; reaching onSuccess is enough.
        LoadingDialog.dismiss();
        ToastUtils.show(dialog.activity, "密码重置成功");
        dialog.dismiss();
    }

    @Override
    public void onFailure(int code, String message) {
        LoadingDialog.dismiss();
        ToastUtils.show(dialog.activity, message);
    }
}

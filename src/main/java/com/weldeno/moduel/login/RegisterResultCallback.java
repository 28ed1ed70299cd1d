/*
 * Handles the server's answer to a registration sent from a RegisterDialog. It keeps the name and
 * the password as they were typed, for the picture dialog.
 */
package com.weldeno.moduel.login;

import com.weldeno.net.ResultCallback;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;

/**
 * The answer to a registration: the new account logs in and its name and password are shown.
 */
class RegisterResultCallback implements ResultCallback<String> {
    private final RegisterDialog dialog;
    private final String username;
    private final String password;

    RegisterResultCallback(RegisterDialog dialog, String username, String password) {
        this.dialog = dialog;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialog.dismiss();
        // Clearing the shared holder keeps the next registration dialog from showing the name just
        // used.
        dialog.accountHolder.setAccount(null);
        dialog.close();
        // The picture dialog opens before the game is told, and shows the typed password rather
        // than its digest.
        new CaptureDialog(dialog.activity, username, password).show();
        dialog.notifySuccess();
    }

    @Override
    public void onFailure(int code, String message) {
        LoadingDialog.dismiss();
        ToastUtils.show(dialog.activity, message);
    }
}

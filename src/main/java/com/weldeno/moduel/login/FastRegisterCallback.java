/*
 * Fills the register dialog's account fields once an account lookup finishes. Success and failure
 * both end in handleResult, which dismisses the loading dialog, stores a name in
 * dialog.accountHolder, puts that name and the saved password into the inputs, and updates the
 * focus.
 */
package com.weldeno.moduel.login;

import android.text.TextUtils;

import com.weldeno.net.ResultCallback;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.InputUtils;

class FastRegisterCallback implements ResultCallback<String> {
    final RegisterDialog dialog;
    final LoadingDialog loadingDialog;

    FastRegisterCallback(RegisterDialog dialog, LoadingDialog loadingDialog) {
        this.dialog = dialog;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(String result) {
        handleResult(result);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        handleResult(null);
    }

    private void handleResult(String username) {
        loadingDialog.dismiss();
        // A failure passes null, and an empty success string is treated the same way. In both
        // cases a random username from InputUtils is stored and shown instead, so the inputs
        // always end up holding a name.
        if (!TextUtils.isEmpty(username)) {
            dialog.accountHolder.setAccount(username);
        } else {
            username = InputUtils.generateRandomUsername();
            dialog.accountHolder.setAccount(username);
        }
        dialog.usernameInput.setText(username);
        dialog.passwordInput.setText(InputUtils.getSavedPassword());
        dialog.updateUsernameFocus();
    }
}

/*
 * Offers and performs a password reset for one account. showResetPrompt opens a confirm dialog
 * whose right button replaces it with a ResetPasswordDialog. That dialog's confirm action runs
 * submitNewPassword, which validates the two inputs and sends the new password with the account to
 * PasswordResetApi, handing the reply to ResetPasswordCallback.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.weldeno.base.BaseDialog;
import com.weldeno.moduel.password.PasswordResetApi;
import com.weldeno.ui.widget.ConfirmDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;
import com.weldeno.utils.InputUtils;

public class ResetPasswordDialog extends BaseDialog {
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private String account;

    public ResetPasswordDialog(Activity activity, String account) {
        super(activity);
        this.account = account;
    }

    @Override
    public void initViews() {
        newPasswordInput = (EditText) findViewByName("ch_register_alert_edit1");
        confirmPasswordInput = (EditText) findViewByName("ch_register_alert_edit2");
        setConfirmText("确认");
        setConfirmListener(new ConfirmListener() {
            public void onConfirm() {
                submitNewPassword();
            }
        });
    }

    /**
     * The checks stop at the first problem with a toast: empty new password, empty confirmation,
     * then mismatch. Both values are trimmed first, so "abc " and "abc" count as equal.
     */
    final void submitNewPassword() {
        String newPassword = newPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(activity, "请输入密码");
            return;
        }
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showToast(activity, "请确认密码");
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtils.showToast(activity, "请输入相同密码");
        } else {
            InputUtils.hideKeyboard(activity.getApplicationContext(), confirmPasswordInput);
            LoadingDialog.show(activity);
            // The trimmed new password and the account given to the constructor are what reach
            // PasswordResetApi.
            PasswordResetApi.resetPassword(newPassword, account, new ResetPasswordCallback(this));
        }
    }

    @Override
    public String getLayoutName() {
        return "ch_layout_register_alert";
    }

    public static void showResetPrompt(Activity activity, String account) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.show();
        confirmDialog.setMessage("为防止您忘记默认密码, 您可以重新设置一次新密码");
        confirmDialog.setLeftText("我已记住");
        confirmDialog.setRightText("重置密码");
        // Only the right button gets a listener here; the left button only receives its label.
        confirmDialog.setRightListener(new ConfirmDialog.ConfirmListener() {
            public void onConfirm() {
                // Dismissing first means the prompt and the reset dialog are never shown together.
                confirmDialog.dismiss();
                ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog(activity, account);
                resetPasswordDialog.show();
            }
        });
    }
}

/*
 * Runs the login screen. initViews wires five buttons to onClick, fills in the first saved
 * account's name and shows the panel for the current mode. A login click checks the fields, shows
 * the loading dialog and sends either an auto-token request or a hashed-password request to
 * AccountApi, with this object as the callback. onSuccess and onFailure close the loading dialog,
 * then either hand the account to the game or toast the server's message. The SMS and register
 * buttons close this dialog and open another one.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldeno.account.AccountStore;
import com.weldeno.api.LoginCallBack;
import com.weldeno.net.ResultCallback;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;
import com.weldeno.utils.CryptoUtils;

import java.util.List;

/**
 * The login dialog. Mode SMS shows the SMS way; ACCOUNT and OTHER show the account way: a name and
 * password log in, and a saved account (the last one is filled in) with its password left empty
 * logs in again with its auto token. Registration opens from either; its back returns to that way.
 */
class LoginDialog extends BaseLoginDialog implements View.OnClickListener, ResultCallback<String> {
    private View smsPanel;
    private View accountPanel;
    private EditText usernameInput;
    private EditText passwordInput;

    LoginDialog(Activity activity, LoginCallBack callback, short mode) {
        super(activity, callback, mode);
    }

    @Override
    protected void initViews() {
        smsPanel = findViewByName("ch_login_sms_panel");
        accountPanel = findViewByName("ch_login_account_panel");
        usernameInput = (EditText) findViewByName("ch_login_edit_user");
        passwordInput = (EditText) findViewByName("ch_login_edit_pwd");
        // All five buttons share this listener; onClick tells them apart by resource id.
        for (String name : new String[]{"ch_login_btn", "ch_login_other", "ch_login_sms", "ch_login_sms_btn", "ch_login_register"}) {
            findViewByName(name).setOnClickListener(this);
        }
        List<AccountRecord> saved = AccountStore.listAccounts(activity);
        // Only the first listed account's name is filled in and the password stays empty, so a
        // plain login click uses that account's auto token.
        if (!saved.isEmpty()) {
            usernameInput.setText(saved.get(0).username);
        }
        applyMode();
    }

    @Override
    public void setMode(short mode) {
        super.setMode(mode);
        // Before initViews the panels do not exist yet, so the mode is only stored here and
        // applied later by initViews.
        if (smsPanel != null) {
            applyMode();
        }
    }

    private void applyMode() {
        // Only SMS shows the SMS panel; ACCOUNT and OTHER both show the account panel.
        boolean sms = mode == LoginType.SMS;
        smsPanel.setVisibility(sms ? View.VISIBLE : View.GONE);
        accountPanel.setVisibility(sms ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == idOf("ch_login_btn")) {
            accountLogin();
        } else if (id == idOf("ch_login_other")) {
            setMode(LoginType.OTHER);
        } else if (id == idOf("ch_login_sms")) {
            setMode(LoginType.SMS);
        } else if (id == idOf("ch_login_sms_btn")) {
            // This dialog closes before SmsLoginDialog opens, so the two are never on screen
            // together.
            close();
            SmsLoginDialog.show2(activity, callback);
        } else if (id == idOf("ch_login_register")) {
            close();
            RegisterDialog dialog = new RegisterDialog(activity, callback);
            // The new dialog returns to SMS when this one showed SMS, and to the account way
            // otherwise, including from OTHER.
            dialog.setLoginType(mode == LoginType.SMS ? LoginType.SMS : LoginType.ACCOUNT);
            dialog.showDialog();
        }
    }

    private int idOf(String name) {
        // Ids are looked up by name, to match views that are found by name; an unknown name gives
        // 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private void accountLogin() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // A null result means no account of this name is stored; the record is only used when the
        // password is left empty.
        AccountRecord saved = AccountStore.findAccount(activity, username);
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(activity, "请输入账号");
        } else if (password.isEmpty() && (saved == null || TextUtils.isEmpty(saved.autoToken))) {
            ToastUtils.show(activity, "请输入密码");
        } else {
            LoadingDialog.show(activity);
            // At this point saved is non-null and has a token, because the previous branch
            // rejected every other empty-password case.
            if (password.isEmpty()) {
                AccountApi.autoLogin(username, saved.autoToken, this);
            } else {
                // The password is sent as its CryptoUtils.encrypt digest, not as typed.
                AccountApi.normalLogin(username, CryptoUtils.encrypt(password), this);
            }
        }
    }

    @Override
    public void onSuccess(String result) {
        // The result text is not read; notifySuccess takes the account from AccountManager.
        LoadingDialog.dismiss();
        close();
        notifySuccess();
    }

    @Override
    public void onFailure(int code, String message) {
        LoadingDialog.dismiss();
        ToastUtils.show(activity, message);
    }

    @Override
    protected String getLayoutName() {
        return "ch_dialog_login";
    }
}

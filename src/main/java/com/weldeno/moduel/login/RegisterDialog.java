/*
 * Shows the username/password registration dialog and drives it. initViews binds the layout's
 * named views and listeners, then prefills an account: either the one already held in
 * accountHolder, or one fetched by AccountLoader, with FastRegisterCallback writing the result
 * back into the package-private inputs. Submitting checks the agreement box and the input rules,
 * encrypts the password and calls AccountApi.normalRegister with a RegisterResultCallback. The
 * back control reopens the account or SMS login dialog according to the loginType bits.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.api.LoginCallBack;
import com.weldeno.moduel.floatview.FloatViewManager;
import com.weldeno.moduel.track.LoginTracker;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;
import com.weldeno.utils.CryptoUtils;
import com.weldeno.utils.InputUtils;
import com.weldeno.utils.Validator;

import java.util.regex.Pattern;

public class RegisterDialog extends BaseLoginDialog implements View.OnClickListener {
    private CheckBox agreeCheckBox;
    private View titleBackView;
    private View agreeLabel;
    private View agreeItem;
    private View landParent;
    private ImageView operateButton;
    ImageView deleteButton;
    /**
     * usernameInput and passwordInput are written by FastRegisterCallback from outside this class.
     */
    EditText usernameInput;
    EditText passwordInput;
    TextView enterGameButton;

    public RegisterDialog(Activity activity, LoginCallBack loginCallBack) {
        super(activity, loginCallBack, BaseLoginDialog.LoginType.REGISTER);
    }

    @Override
    public void onClick(View view) {
        // Tapping the background only hides the keyboard.
        if (view == landParent) {
            InputUtils.hideKeyboard(activity.getApplicationContext(), usernameInput);
        } else if (view == deleteButton) {
            usernameInput.setText("");
            passwordInput.setText("");
        } else if (view == enterGameButton) {
            attemptRegister();
        } else if (view == titleBackView) {
            close();
            if ((loginType&LoginType.ACCOUNT) > 0) {
                BaseLoginDialog dialog  = DialogFactory.createAccountDialog(activity, callback);
                setCurrentType(LoginType.ACCOUNT);
                dialog.setLoginType(loginType);
                dialog.showDialog();
            } else if ((loginType&LoginType.SMS) > 0) {
                BaseLoginDialog dialog  = DialogFactory.createSmsLoginDialog(activity, callback);
                setCurrentType(LoginType.SMS);
                dialog.setLoginType(loginType);
                dialog.showDialog();
            }
        } else if (view == agreeLabel) {
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        } else if (view == agreeItem) {
            FloatViewManager.getInstance().showAgreement(activity);
        }else if (view == operateButton) {
            fillAccount(true);
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast: agreement box, Validator
     * username rule, Validator password rule, then the local pattern. Both inputs are trimmed
     * first. Example: "abc-123" can pass the Validator checks but fails the pattern, because '-'
     * is not in [a-zA-Z0-9_.], which also limits the length to 5 to 16 characters.
     */
    private void attemptRegister() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast(activity, "请阅读并同意用户协议");
        } else {
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            if (!Validator.isValidUsername(username)) {
                ToastUtils.showToast(activity, "用户名需要输入5-12位");
            } else if (!Validator.isValidPassword(password)) {
                ToastUtils.showToast(activity, "密码需要输入6-16位");
            } else if (!Pattern.compile("[a-zA-Z0-9_.]{5,16}").matcher(password).matches()) {
                ToastUtils.showToast(activity, "密码包含非法字符");
            } else {
                InputUtils.hideKeyboard(activity.getApplicationContext(), passwordInput);
                // Only the encrypted password is sent and stored by the request; the plain
                // password goes just to RegisterResultCallback.
                doRegister(username, CryptoUtils.encrypt(password), password);
            }
        }
    }

    private void doRegister(final String username, String encryptedPassword, final String password) {
        LoginTracker.track();
        LoadingDialog.show(activity);
        AccountApi.normalRegister(username, encryptedPassword, new RegisterResultCallback(this, username, password));
    }

    @Override
    protected void initViews() {
        agreeCheckBox = (CheckBox) findViewByName("ch_dialog_login_cbx");
        agreeLabel = findViewByName("ch_dialog_login_cbx_des");
        agreeItem = findViewByName("ch_dialog_login_cbx_item");
        landParent = findViewByName("ch_dialog_login_land_parent");
        usernameInput = (EditText) findViewByName("ch_dialog_login_edit_user");
        operateButton = (ImageView) findViewByName("ch_dialog_login_operate");
        deleteButton = (ImageView) findViewByName("ch_dialog_login_del");
        passwordInput = (EditText) findViewByName("ch_dialog_login_edit_pwd");
        enterGameButton = (TextView) findViewByName("ch_dialog_login_entergame");
        titleBackView = findViewByName("ch_dialog_login_title_back");
        agreeLabel.setOnClickListener(this);
        agreeItem.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);
        titleBackView.setOnClickListener(this);
        landParent.setOnClickListener(this);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isKeyDown = false;
                // An editor action without a key event, or with any key action other than
                // ACTION_UP, submits. ACTION_UP is ignored so one Enter press does not submit
                // twice. The listener returns true only for the key-event case.
                if (!(keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    isKeyDown = true;
                }
                if (keyEvent == null || isKeyDown) {
                    attemptRegister();
                }
                return isKeyDown;
            }
        });
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    usernameInput.setCursorVisible(true);
                }
            }
        });
        usernameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                updateSubmitState();
                usernameInput.setCursorVisible(true);
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Runs after the watchers are attached, so filling the inputs here triggers
        // updateSubmitState through them.
        fillAccount(false);
    }

    /**
     * Without forceRefresh, a non-empty held account is shown directly with the saved password.
     * Otherwise a loading dialog stays up until FastRegisterCallback dismisses it, on either
     * outcome.
     */
    private void fillAccount(boolean forceRefresh) {
        String savedAccount = accountHolder.getAccount();
        if (forceRefresh || TextUtils.isEmpty(savedAccount)) {
            final LoadingDialog loadingDialog = new LoadingDialog(activity, "");
            loadingDialog.show();
            AccountLoader accountLoader = new AccountLoader(new FastRegisterCallback(this, loadingDialog));
            accountLoader.load();
        } else {
            usernameInput.setText(savedAccount);
            passwordInput.setText(InputUtils.getSavedPassword());
            updateUsernameFocus();
        }
    }

    /**
     * A prefilled name takes focus away from the username field; an empty field requests focus so
     * the user can type.
     */
    final void updateUsernameFocus() {
        if (!usernameInput.getText().toString().isEmpty()) {
            usernameInput.clearFocus();
        } else {
            usernameInput.requestFocus();
        }
    }

    /**
     * The submit button is enabled only when both trimmed fields are non-empty, so input that is
     * only whitespace counts as empty.
     */
    final void updateSubmitState() {
        boolean isUsernameEmpty = usernameInput.getText().toString().trim().isEmpty();
        boolean isPasswordEmpty = passwordInput.getText().toString().trim().isEmpty();
        if (isUsernameEmpty || isPasswordEmpty) {
            enterGameButton.setEnabled(false);
        } else {
            enterGameButton.setEnabled(true);
        }
    }

    @Override
    protected String getLayoutName() {
        return "ch_dialog_login_reg";
    }
}

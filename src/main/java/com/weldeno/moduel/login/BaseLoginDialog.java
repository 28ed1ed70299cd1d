/*
 * Base of the login dialogs. It keeps the activity, the game's callback, the way being shown
 * (mode) and the ways to return to (loginType), plus a process-wide last-chosen way and
 * registration name that every dialog shares. Subclasses change mode to switch panels, and call
 * notifySuccess once AccountManager holds the logged-in account. display, showDialog and close
 * only wrap show and dismiss.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.account.AccountManager;
import com.weldeno.api.LoginCallBack;
import com.weldeno.base.BaseDialog2;

/**
 * A dialog of the game's login. Its mode is the way it shows (LoginType); loginType holds the ways
 * that the player can go back to (a mask of SMS and ACCOUNT), handed on from dialog to dialog.
 */
public abstract class BaseLoginDialog extends BaseDialog2 {

    /**
     * Each value is a single bit, so ways can be combined as a mask in loginType, e.g. SMS |
     * ACCOUNT = 5.
     */
    public interface LoginType {
        short SMS = 1;
        short REGISTER = 2;
        short ACCOUNT = 4;
        short OTHER = 64;
    }

    /** The fast-register name, kept while the game runs so that a new registration dialog shows it again. */
    static final class AccountHolder {
        private String account;

        String getAccount() {
            return account;
        }

        void setAccount(String account) {
            this.account = account;
        }
    }

    /**
     * There is one holder for the whole process, so every dialog's accountHolder points at the
     * same name.
     */
    private static final AccountHolder HOLDER = new AccountHolder();
    /** The way last chosen; a new login dialog opens in it. */
    static short currentType = LoginType.SMS;

    final Activity activity;
    final LoginCallBack callback;
    final AccountHolder accountHolder = HOLDER;
    short loginType;
    short mode;

    BaseLoginDialog(Activity activity, LoginCallBack callback, short mode) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.mode = mode;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }

    public void setLoginType(short loginType) {
        this.loginType = loginType;
    }

    /**
     * This writes the static field, so the choice outlives this dialog and sets the mode of the
     * next one DialogFactory builds.
     */
    void setCurrentType(short type) {
        currentType = type;
    }

    public boolean isDisplayed() {
        return isShowing();
    }

    public void display() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void close() {
        dismiss();
    }

    /** Hands the logged-in account to the game: its name, token and login-history (auto) token. */
    final void notifySuccess() {
        // The values come from AccountManager rather than from any server answer, so this must run
        // only after that manager has the new account.
        AccountManager manager = AccountManager.getInstance();
        callback.success(manager.getUsername(), manager.getToken(), manager.getLoginHistoryToken());
    }
}

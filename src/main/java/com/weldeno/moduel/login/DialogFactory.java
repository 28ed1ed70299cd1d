/*
 * Keeps at most one login dialog alive. A new LoginDialog, opened in the last chosen way, is built
 * only when none exists or the previous one is no longer showing. The account and SMS variants
 * reuse that dialog and then switch its mode.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.api.LoginCallBack;

/**
 * Makes the login dialog; while one is on screen, each call hands back that one.
 */
public final class DialogFactory {
    private static BaseLoginDialog last;

    private DialogFactory() {
    }

    public static BaseLoginDialog createLoginDialog(Activity activity, LoginCallBack callback) {
        // A dismissed dialog is replaced, so the new one opens in the current
        // BaseLoginDialog.currentType.
        if (last == null || !last.isDisplayed()) {
            last = new LoginDialog(activity, callback, BaseLoginDialog.currentType);
        }
        return last;
    }

    public static BaseLoginDialog createAccountDialog(Activity activity, LoginCallBack callback) {
        BaseLoginDialog dialog = createLoginDialog(activity, callback);
        // Calling setMode on a dialog that is already built also swaps its panels at once.
        dialog.setMode(BaseLoginDialog.LoginType.ACCOUNT);
        return dialog;
    }

    public static BaseLoginDialog createSmsLoginDialog(Activity activity, LoginCallBack callback) {
        BaseLoginDialog dialog = createLoginDialog(activity, callback);
        dialog.setMode(BaseLoginDialog.LoginType.SMS);
        return dialog;
    }
}

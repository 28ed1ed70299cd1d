/*
 * Shows a just-registered account's name and password. Once the layout is done, it hands its
 * target view to CaptureRunnable to save a picture; onCaptured then records the path and shows a
 * toast only when the save worked.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.ui.widget.ToastUtils;

/**
 * Shown after a registration: the new account and password, of which it saves a picture.
 */
class CaptureDialog extends BaseDialog {
    private final String account;
    private final String password;
    View captureTarget;
    /** The saved picture's path, null until it is saved. */
    String capturePath;

    CaptureDialog(Activity activity, String account, String password) {
        super(activity);
        this.account = account;
        this.password = password;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewByName("ch_capture_account")).setText("账号: " + account);
        ((TextView) findViewByName("ch_capture_password")).setText("密码: " + password);
        captureTarget = findViewByName("ch_capture_target");
        // Posting runs the capture after layout, when the target has its real size instead of
        // zero.
        captureTarget.post(new CaptureRunnable(this));
    }

    void onCaptured(String path) {
        // A null path means the save failed; it is stored as is and no toast is shown.
        capturePath = path;
        if (path != null) {
            ToastUtils.show(activity, "账号密码截图已保存");
        }
    }

    @Override
    protected String getLayoutName() {
        return "ch_dialog_capture";
    }
}

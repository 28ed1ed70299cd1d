/*
 * A confirm dialog built on BaseDialog's lookup of views by name. The left button only dismisses;
 * the right button's text and listener are passed on to BaseDialog's confirm handling.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;

/**
 * A message with two buttons: the left one closes the dialog, the right one is the confirm button.
 */
public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        // Wired in initViews, so the cancel button dismisses the dialog without the caller setting
        // any listener.
        findViewByName("ch_dialog_cancel").setOnClickListener(v -> dismiss());
    }

    public void setMessage(String message) {
        ((TextView) findViewByName("ch_confirm_message")).setText(message);
    }

    public void setLeftText(String text) {
        ((TextView) findViewByName("ch_dialog_cancel")).setText(text);
    }

    public void setRightText(String text) {
        // Right is simply the confirm button, so these setters only forward to BaseDialog.
        setConfirmText(text);
    }

    public void setRightListener(ConfirmListener listener) {
        setConfirmListener(listener);
    }

    @Override
    protected String getLayoutName() {
        return "ch_layout_confirm";
    }
}

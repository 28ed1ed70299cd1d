/*
 * Adds confirm-button wiring on top of BaseDialog2. The layout must contain a TextView whose id
 * name is ch_dialog_confirm.
 */
package com.weldeno.base;

import android.app.Activity;
import android.widget.TextView;

/**
 * A dialog with a confirm button (view "ch_dialog_confirm" in its layout), which closes it until a
 * listener is set.
 */
public abstract class BaseDialog extends BaseDialog2 {
    public final Activity activity;

    public interface ConfirmListener {
        void onConfirm();
    }

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after initViews, so a listener set there is kept; only an unwired button gets
        // the default dismiss. setConfirmText and setConfirmListener need the layout in place, so
        // they work only once onCreate has run.
        if (!confirmButton().hasOnClickListeners()) {
            setConfirmListener(this::dismiss);
        }
    }

    private TextView confirmButton() {
        return (TextView) findViewByName("ch_dialog_confirm");
    }

    public void setConfirmText(String text) {
        confirmButton().setText(text);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmButton().setOnClickListener(v -> listener.onConfirm());
    }
}

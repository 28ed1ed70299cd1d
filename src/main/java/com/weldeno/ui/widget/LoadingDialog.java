/*
 * Shows a progress dialog that cannot be cancelled, with an optional message. It is kept in one
 * static field, so a second show while it is visible does nothing, and a single static dismiss
 * closes it for any caller. Creating an instance only stores an activity and message for a later
 * show.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one loading dialog on screen. Used statically (show(context), dismiss()) or through an
 * instance bound to an activity and a message; either way there is at most one.
 */
public class LoadingDialog {
    private static Dialog dialog;
    private final Activity activity;
    private final String message;

    public LoadingDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public static void show(Context context) {
        show(context, "");
    }

    public void show() {
        show(activity, message);
    }

    private static void show(Context context, String message) {
        // A dialog that is already showing is kept, even if the new call brings a different
        // message.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.addView(new ProgressBar(context));
        // A null or empty message shows only the spinner.
        if (message != null && !message.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        // It cannot be cancelled, so it stays up until dismiss is called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            // Dismissing can throw once the owning window is gone. The error is only printed and
            // the field is still cleared, so the next show builds a new dialog.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}

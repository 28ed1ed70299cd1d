/*
 * Captures the dialog's decor view into an image through CaptureUtils, using dialog.captureTarget,
 * and passes the resulting path to dialog.onCaptured; the capture is skipped entirely when the
 * dialog has no activity.
 */
package com.weldeno.moduel.login;

import com.weldeno.utils.CaptureUtils;

class CaptureRunnable implements Runnable {

    final CaptureDialog dialog;

    CaptureRunnable(CaptureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.activity != null) {
            String path = CaptureUtils.capture(dialog.activity.getApplicationContext(), dialog.getWindow().getDecorView(), dialog.captureTarget);
            dialog.onCaptured(path);
        }
    }
}

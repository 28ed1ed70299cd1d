/*
 * Runs the delayed steps of SMS registration for its sender: message 123 ends an unfinished send
 * as a failure, while 124 and 125 both trigger the verification request.
 */
package com.weldeno.moduel.login;

import android.os.Handler;
import android.os.Message;

class SmsTimeoutHandler extends Handler {
    final SmsRegisterSender sender;

    SmsTimeoutHandler(SmsRegisterSender sender) {
        this.sender = sender;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 123) {
            if (!sender.finished) {
                sender.finished = true;
                sender.onTimeout();
            }
        } else if (message.what == 124 || message.what == 125) {
            sender.requestVerifyCode();
        }
    }
}

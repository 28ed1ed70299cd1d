/*
 * Listens for the sent-status broadcast of the registration SMS and tells its SmsRegisterSender
 * what happened.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldeno.utils.Logger;

class SmsResultReceiver extends BroadcastReceiver {
    final SmsRegisterSender owner;

    SmsResultReceiver(SmsRegisterSender owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("getResultCode : " + getResultCode());
        if (intent != null && "send_msg_intent_action".equals(intent.getAction())) {
            // Every matching broadcast cancels the pending send timeout, even one that arrives
            // after the send was already handled.
            owner.timeoutHandler.removeMessages(123);
            if (!owner.finished) {
                owner.finished = true;
                // Only the first report counts. RESULT_OK schedules the verification request 3
                // seconds later, and any other code fails the registration. With a multi-part
                // message, the reports for the later parts are ignored.
                if (getResultCode() == Activity.RESULT_OK) {
                    owner.timeoutHandler.sendEmptyMessageDelayed(124, 3000L);
                } else {
                    owner.onTimeout();
                }
            }
        }
    }
}

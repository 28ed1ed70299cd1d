/*
 * Registers by sending an SMS and then asking the server about it. The constructor prepares an
 * encrypted message built from device info and the current time. send registers SmsResultReceiver,
 * sends the message to AccountManager's service number and arms a 10-second timeout on
 * SmsTimeoutHandler. After a successful send report, the handler calls requestVerifyCode, whose
 * VerifyCodeCallback either reports success or retries. Every failure path ends in notifyFailure,
 * which releases the receiver before calling the LoginCallBack.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;

import com.weldeno.account.AccountManager;
import com.weldeno.api.LoginCallBack;
import com.weldeno.utils.CryptoUtils;
import com.weldeno.utils.InputUtils;

import java.util.List;

public class SmsRegisterSender {
    LoginCallBack callback;
    Handler timeoutHandler;
    private Context context;
    private String smsContent;
    private PendingIntent sentIntent;
    /**
     * Set by whichever comes first, the send report or the timeout, so only one of them is acted
     * on.
     */
    boolean finished;
    /**
     * Counts the verification retries made by VerifyCodeCallback, which allows at most 2.
     */
    int retryCount;
    private SmsResultReceiver smsResultReceiver;

    public SmsRegisterSender(Activity activity) {
        this.context = activity;
        setup();
    }

    private void setup() {
        // The content is built once per instance, so every send and every verification request
        // uses the same text.
        this.smsContent = buildSmsContent();
        Intent sentIntent = new Intent("send_msg_intent_action");
        this.sentIntent = PendingIntent.getBroadcast(context, 10086,
                sentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        this.smsResultReceiver = new SmsResultReceiver(this);
        this.timeoutHandler = new SmsTimeoutHandler(this);
    }

    public void send(LoginCallBack callback) {
        this.callback = callback;
        this.context.registerReceiver(this.smsResultReceiver,
                new IntentFilter("send_msg_intent_action"));
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits long content into parts, and each part is sent separately with the
        // same sent intent.
        List<String> texts = smsManager.divideMessage(this.smsContent);
        try {
            for (String text : texts) {
                smsManager.sendTextMessage(
                        AccountManager.getInstance().getServiceNumber(),
                        null, text, sentIntent, null);
            }
            // The timeout is armed only after every part has been handed to SmsManager.
            timeoutHandler.sendEmptyMessageDelayed(123, 10000L);
        } catch (Exception e) {
            // Any exception while sending goes straight to the failure path without waiting for
            // the timeout.
            onTimeout();
        }
    }

    void notifyFailure(String message) {
        release();
        callback.failed(message);
    }

    final void onTimeout() {
        notifyFailure("短信注册失败,请使用其他方式注册登");
    }

    @NonNull
    private String buildSmsContent() {
        return CryptoUtils.encrypt(InputUtils.getDeviceInfo(context) + System.currentTimeMillis());
    }

    final void requestVerifyCode() {
        AccountApi.msgFastRegister(this.smsContent, new VerifyCodeCallback(this));
    }

    public void release() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets release run more than once.
            this.context.unregisterReceiver(this.smsResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeoutHandler = null;
    }
}

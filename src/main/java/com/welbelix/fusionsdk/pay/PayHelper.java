/*
 * Entry point for payments. It drops calls that arrive within 1200 ms of the last accepted one,
 * then asks OrderManager to create the order with a PayCallback that continues the payment.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.order.OrderManager;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * @Description 支付入口类
 */
public final class PayHelper {
    /**
     * 上一次支付的时间
     */
    private static long lastPayTime = 0;

    public static void pay(final Activity activity, final FsPayParams payParams, final GameRoleInfo roleInfo) {
        // For example, after a call accepted at t=5000, a call at 6100 is dropped (1100 < 1200)
        // with only a debug log and no failure callback. Only accepted calls update the stamp.
        if (System.currentTimeMillis() - lastPayTime < 1200) {
            MkLog.d("频繁调用支付接口 请稍候重试");
            return;
        }
        lastPayTime = System.currentTimeMillis();

        OrderManager.getInstance().createOrder(activity,payParams, roleInfo, new PayCallback(payParams, roleInfo, activity));
    }
}

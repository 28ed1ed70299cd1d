/*
 * Singleton hook that receives the order being paid and only logs its bill number.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsOrderInfo;

/**
 * The hook for third-party components tied to pay; none ship with this SDK, so it logs the request.
 */
public final class ThirdComponentsUtil {

    private static final ThirdComponentsUtil INSTANCE = new ThirdComponentsUtil();

    public static ThirdComponentsUtil getInstance() {
        return INSTANCE;
    }

    public void onPayRequest(Activity activity, FsOrderInfo orderInfo) {
        // orderInfo must not be null, or this throws.
        MkLog.i("onPayRequest " + orderInfo.getUsBillNo());
    }
}

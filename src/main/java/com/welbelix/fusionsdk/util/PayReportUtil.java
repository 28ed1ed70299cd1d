/*
 * Fire-and-forget reporting: the order id and amount are posted on a new thread and the answer is
 * ignored.
 */
package com.welbelix.fusionsdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports pay requests to the fusion server.
 */
public final class PayReportUtil {

    /** Reports the order's pay request, off the main thread. */
    public static void reportPayRequest(String orderId, float money) {
        final Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // A float becomes text such as "6.0" for 6f; a null orderId is dropped from the form by
        // MkUtil.post.
        params.put("amount", String.valueOf(money));
        new Thread(() -> MkUtil.post("/fusion/pay/report", params)).start();
    }
}

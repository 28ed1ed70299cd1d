/*
 * Creates an order by posting form fields, built from the pay parameters and the role, to the
 * fusion server on a new thread, then hands the parsed result back on the main looper. The
 * singleton keeps no state, so calls made at the same time run independently.
 */
package com.welbelix.fusionsdk.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates orders on the fusion server.
 */
public final class OrderManager {

    private static final OrderManager INSTANCE = new OrderManager();

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the server for an order off the main thread; the callback gets its code, message and
     * fields (orderId, notifyUrl, ext) on the main thread, or -1 when the server can't be reached.
     */
    public void createOrder(Activity activity, FsPayParams payParams, GameRoleInfo roleInfo,
                            final IFusionRequestCallback callback) {
        // Only the goods id, name and count, the amount, the role id and the server id are sent.
        final Map<String, String> params = new HashMap<>();
        params.put("goods_id", payParams.getGoodsId());
        params.put("goods_name", payParams.getGoodsName());
        params.put("goods_count", String.valueOf(payParams.getGoodsCount()));
        // The double is posted as Java text: 6 becomes "6.0" and 10000000 becomes "1.0E7".
        params.put("amount", String.valueOf(payParams.getPayMoney()));
        params.put("role_id", roleInfo.getRoleID());
        params.put("server_id", String.valueOf(roleInfo.getServerID()));
        // A new thread is started for each call because MkUtil.post blocks on the network for up
        // to ten seconds to connect and ten more to read.
        new Thread(() -> {
            JSONObject answer = MkUtil.post("/fusion/order/create", params);
            final Map<String, Object> map = new HashMap<>();
            // These defaults cover an unreachable server or an unreadable answer: code -1, a fixed
            // network-error message and an empty map.
            int code = -1;
            String msg = "网络错误";
            if (answer != null) {
                // An answer with no code field also gives -1, so the callback sees it as a
                // failure.
                code = answer.optInt("code", -1);
                msg = answer.optString("msg");
                // Every top-level key is copied as it is, so nested objects stay as JSONObject
                // values.
                for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, answer.opt(key));
                }
            }
            // Copied into final locals because the lambda below can only capture effectively final
            // variables.
            final int responseCode = code;
            final String responseMsg = msg;
            // A Handler on the main looper runs the callback on the UI thread, whichever thread
            // made the request.
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onFusionSDKRequestCallback(responseCode, responseMsg, map));
        }).start();
    }
}

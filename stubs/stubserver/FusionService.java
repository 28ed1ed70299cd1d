/*
 * Part of the stub server (see StubServer): the fusion server: login check, order creation, pay report.
 * /fusion/login/check (user_id, ext_data, platform_id): the fusion account (uid) of that channel
 * user, with a new token. /fusion/order/create (goods_id, amount, goods_name, role_id, server_id):
 * a new order, kept. /fusion/pay/report (order_id, amount): kept against its order.
 */
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class FusionService {

    /** An order as the server keeps it. */
    public static final class Order {
        public final String goodsId;
        public final String goodsName;
        public final String amount;
        /** The amounts of the pay reports made for it. */
        public final List<String> reports = new CopyOnWriteArrayList<>();

        Order(String goodsId, String goodsName, String amount) {
            this.goodsId = goodsId;
            this.goodsName = goodsName;
            this.amount = amount;
        }
    }

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    FusionService(StubServer server) {
        server.route("/fusion/login/check", params -> {
            String user = params.get("user_id");
            if (user == null || user.isEmpty()) {
                return fail("缺少用户ID");
            }
            String uid = accounts.computeIfAbsent(params.get("platform_id") + ":" + user,
                    key -> "fs" + ids.incrementAndGet());
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(uid, token);
            return "{\"code\":0,\"msg\":\"ok\",\"uid\":\"" + uid + "\",\"token\":\"" + token + "\",\"user_id\":"
                    + quote(user) + "}";
        });
        server.route("/fusion/order/create", params -> {
            String goodsId = params.get("goods_id");
            String amount = params.get("amount");
            if (goodsId == null || goodsId.isEmpty()) {
                return fail("缺少商品ID");
            }
            if (amount == null || amount.isEmpty()) {
                return fail("缺少金额");
            }
            String orderId = "FS" + System.currentTimeMillis() + ids.incrementAndGet();
            orders.put(orderId, new Order(goodsId, params.get("goods_name"), amount));
            String ext = "{\"role_id\":" + quote(params.get("role_id")) + ",\"server_id\":"
                    + quote(params.get("server_id")) + "}";
            return "{\"code\":0,\"msg\":\"ok\",\"orderId\":\"" + orderId + "\",\"notifyUrl\":\"" + server.url()
                    + "/fusion/pay/notify\",\"ext\":" + quote(ext) + "}";
        });
        server.route("/fusion/pay/report", params -> {
            Order order = orders.get(String.valueOf(params.get("order_id")));
            if (order == null) {
                return fail("没有这个订单");
            }
            order.reports.add(params.get("amount"));
            return "{\"code\":0,\"msg\":\"ok\"}";
        });
    }

    /** The token last given to a fusion account, or null. */
    public String tokenOf(String uid) {
        return tokens.get(uid);
    }

    /** An order by its id, or null. */
    public Order order(String orderId) {
        return orders.get(orderId);
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":\"" + msg + "\"}";
    }

    private static String quote(String value) {
        return value == null ? "null"
                : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

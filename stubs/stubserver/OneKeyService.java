/*
 * Part of the stub server (see StubServer): the one-key login service: init config, error and full-data reports.
 * Signs: HMAC-SHA256 (lower-case hex) with the app's key over the other parameters' "k=v", sorted by key, joined by "&".
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OneKeyService {

    /** The known app (the game module's manifest uses it); the SDK's own id and key are the same. */
    public static final String APP_ID = "wd10001";
    public static final String APP_KEY = "wdk7Hq2Lm9";
    /** The carriers' ids and keys the service holds for the app, in the order the SDK stores them. */
    private static final String[][] CARRIERS = {{"cmccAppid", "300011880001"}, {"cmccAppkey", "cmK3v8QpW2"},
            {"cuccAppid", "99166000001"}, {"cuccAppkey", "cuR7t2LmX5"}, {"ctccAppid", "8260001"}, {"ctccAppkey", "ctH4n9BsE1"}};
    /** The pre-fetch cache seconds per operator. */
    private static final String CACHE = "\"cmccPreFlag\":600,\"cuccPreFlag\":1800,\"ctccPreFlag\":60";

    private volatile long reportFlag = 0;
    private final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> fullReports = new CopyOnWriteArrayList<>();

    OneKeyService(StubServer server) {
        server.route("/flash/init", p -> {
            String key = keyOf(p.get("appId"));
            if (key == null) {
                return "{\"code\":1001,\"msg\":\"unknown appId\"}";
            }
            if (!signed(p, key)) {
                return "{\"code\":1002,\"msg\":\"bad sign\"}";
            }
            StringBuilder data = new StringBuilder();
            for (String[] c : CARRIERS) {
                data.append('"').append(c[0]).append("\":\"").append(c[1]).append("\",");
            }
            return "{\"code\":0,\"msg\":\"ok\",\"data\":{" + data + "\"realAppId\":\"" + p.get("appId") + "\",\"realAppkey\":\""
                    + key + "\",\"reportFlag\":" + reportFlag + "," + CACHE + "}}";
        });
        server.route("/flash/report/error", p -> keep(p, p.get("appId"), errorReports));
        server.route("/flash/report/full", p -> keep(p, p.get("wsAppId"), fullReports));
    }

    /** The report setting init hands out: -1 none, 0 each, N at most one per N seconds. */
    public void setReportFlag(long reportFlag) {
        this.reportFlag = reportFlag;
    }

    /** The error reports received with a valid sign, oldest first. */
    public List<Map<String, String>> errorReports() {
        return new ArrayList<>(errorReports);
    }

    /** The full-data reports received with a valid sign, oldest first. */
    public List<Map<String, String>> fullReports() {
        return new ArrayList<>(fullReports);
    }

    /**
     * Whether a login result (appId, accessToken, telecom, timestamp, randoms, version, sign; other keys
     * such as device are not signed) carries a valid sign of a known app.
     */
    public boolean validLogin(Map<String, String> p) {
        Map<String, String> signed = new TreeMap<>();
        for (String k : new String[]{"appId", "accessToken", "telecom", "timestamp", "randoms", "version", "sign"}) {
            if (p.get(k) != null) {
                signed.put(k, p.get(k));
            }
        }
        String key = keyOf(p.get("appId"));
        return key != null && signed(signed, key);
    }

    private static String keyOf(String appId) {
        return APP_ID.equals(appId) ? APP_KEY : null;
    }

    private static String keep(Map<String, String> p, String appId, List<Map<String, String>> into) {
        String key = keyOf(appId);
        if (key == null || !signed(p, key)) {
            return "{\"code\":1002,\"msg\":\"bad sign\"}";
        }
        into.add(p);
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private static boolean signed(Map<String, String> p, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(p.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }
}

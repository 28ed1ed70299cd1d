/*
 * Part of the stub server (see StubServer): the carriers' token side. The carriers' sign-in SDK
 * stand-in asks /carrier/token for a token for the device's number; the server keeps which number
 * each token was given for, so that another server can later ask (numberForToken).
 */
package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CarrierService {

    private final Map<String, String> numbers = new ConcurrentHashMap<>();

    CarrierService(StubServer server) {
        server.route("/carrier/token", params -> {
            String mobile = params.get("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return "{\"code\":1,\"msg\":\"no number\"}";
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            numbers.put(token, mobile);
            return "{\"code\":0,\"token\":\"" + token + "\"}";
        });
    }

    /** The number that a token was given for, or null for a token never given out. */
    public String numberForToken(String token) {
        return token == null ? null : numbers.get(token);
    }
}

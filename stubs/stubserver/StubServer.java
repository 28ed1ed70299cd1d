/*
 * Stand-in for the servers this project calls: the one-key login service and the carriers' token
 * side (OneKeyService, CarrierService), the fusion server (FusionService) and the game account
 * server (AccountService, AccountRoutes). One JDK HTTP server on 127.0.0.1, port chosen at start,
 * started in-process. start() sets the system property "sdk.server" to its address; that setting
 * points the SDKs' requests at this machine.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** The setting that points the SDKs at a server. */
    public static final String SETTING = "sdk.server";

    /** One route: the request's parameters (query and form body) in, the answer's body out. */
    public interface Route {
        String handle(Map<String, String> params) throws Exception;
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final OneKeyService oneKey;
    public final CarrierService carriers;
    public final FusionService fusion;
    public final AccountService accounts;
    public final AccountRoutes accountRoutes;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        carriers = new CarrierService(this);
        oneKey = new OneKeyService(this);
        fusion = new FusionService(this);
        accounts = new AccountService(this);
        accountRoutes = new AccountRoutes(this);
        http.start();
    }

    /** Starts the server once per JVM and points the setting at it; later calls give the same one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(SETTING, running.url());
        return running;
    }

    /** The base address, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers a route for a path such as "/register/mobileFastReg". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        Route route = routes.get(exchange.getRequestURI().getPath());
        if (route == null) {
            status = 404;
            body = "{\"code\":404,\"msg\":\"no such path\"}";
        } else {
            try {
                Map<String, String> params = new HashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), params);
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                body = route.handle(params);
            } catch (Exception e) {
                status = 500;
                body = "{\"code\":500,\"msg\":\"" + e + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

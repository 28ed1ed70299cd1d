/*
 * Sends account-server requests over HttpURLConnection and turns the JSON body into an
 * ApiResponse. execute does the blocking work and never throws: every failure becomes code -1.
 * enqueue runs execute on a cached thread pool and posts the result to the main looper. There the
 * callback gets either the data fields as a string map, or the code and message.
 */
package com.weldeno.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** Sends the request and waits for the answer; call it off the main thread. */
    public static ApiResponse execute(RequestBuilder request) {
        try {
            String query = request.query();
            HttpURLConnection c = (HttpURLConnection) new URL(request.url()
                    + (request.post || query == null ? "" : "?" + query)).openConnection();
            c.setInstanceFollowRedirects(request.followRedirects);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (request.post) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    // A null query becomes an empty body.
                    out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes of 400 and above are read from the error stream, so the server's JSON message
            // still reaches the caller.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB at a time until read signals the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A body with no code is treated as a failure, with -1; data is null when the answer
            // has no data object.
            return new ApiResponse(json.optInt("code", -1), json.optString("msg"), json.optJSONObject("data"));
        } catch (Exception e) {
            // Connection errors, timeouts and bodies that are not JSON all end up here, so callers
            // get one message instead of an exception.
            return new ApiResponse(-1, "网络异常,请稍后重试", null);
        }
    }

    /** Sends the request in the background; the callback runs on the main thread. */
    public static void enqueue(final RequestBuilder request, final ResultCallback<Map<String, String>> callback) {
        POOL.execute(() -> {
            final ApiResponse response = execute(request);
            // The answer is posted to the main looper, so callbacks may touch views.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response.isSuccess()) {
                    // Data may be null on success; toMap turns that into an empty map.
                    callback.onSuccess(toMap((JSONObject) response.data));
                } else {
                    callback.onFailure(response.code, response.msg);
                }
            });
        });
    }

    /** The data object's fields as text; no data gives an empty map. */
    private static Map<String, String> toMap(JSONObject data) {
        Map<String, String> map = new HashMap<>();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.optString(key));
            }
        }
        return map;
    }
}

/*
 * Static helpers shared by the SDK: toasts on the UI thread, map-to-JSON conversion, lookup of the
 * application context and manifest meta-data, and a blocking form POST that returns the server's
 * JSON. post runs on the calling thread, which is why OrderManager and PayReportUtil call it from
 * worker threads.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The SDK's helpers: tips, JSON, settings and the fusion server's requests.
 */
public final class MkUtil {

    /** The fusion server; the system property "sdk.server" replaces its scheme, host and port. */
    private static final String SERVER = "https://fusion.sdk.example";

    public static void showTip(final Activity activity, final String msg) {
        // runOnUiThread lets callers on any thread show the toast; when already on the UI thread,
        // it runs at once.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    public static JSONObject getJsonObject4Map(Map map) {
        return new JSONObject(map);
    }

    /** The application's context, from the process's activity thread. */
    public static Context getContext() {
        try {
            // ActivityThread.currentApplication is hidden API reached by reflection. Any failure
            // is rethrown unchecked, so callers such as TextResource fail at once instead of
            // getting null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A manifest meta-data setting of the application, or null. */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString returns null for a missing key or for a value that is not a String,
            // so a meta-data entry that parses as a number also reads as null here.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** POSTs the form to the fusion server's path; its JSON answer, or null when it fails. */
    public static JSONObject post(String path, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped instead of being sent as "null", and the first pair gets
                // no leading '&'. For example, a=1 and b="x y" give "a=1&b=x+y", in the map's
                // iteration order.
                if (entry.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            // The property's value replaces the default base, and path is appended as given, so
            // path must start with '/'.
            URL url = new URL(System.getProperty("sdk.server", SERVER) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the request body. getInputStream then throws on an HTTP
            // error status, which lands in the catch and gives null.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token; an empty body throws and also gives null.
                return new JSONObject(in.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Every failure, whether in encoding, the network or JSON parsing, is logged and
            // turned into null.
            MkLog.e("request " + path + " failed", e);
            return null;
        }
    }
}

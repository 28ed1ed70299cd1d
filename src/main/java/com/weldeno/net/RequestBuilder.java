/*
 * Collects request parameters in a TreeMap so they come out sorted by name, then builds the URL
 * and encoded query that HttpClient sends. addSignature and setFlags only set fields. query()
 * computes the signature from the parameters present at that moment, so the order of the add calls
 * does not matter. serverUrl can also be used on its own to get an address.
 */
package com.weldeno.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.weldeno.utils.AppContextHolder;
import com.weldeno.utils.CryptoUtils;
import com.weldeno.utils.InputUtils;
import com.weldeno.utils.MetaDataUtils;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request to the account server (meta-data Wd_ServerUrl; the system property "sdk.server", when
 * set, replaces its scheme, host and port). The signature "sg" is the CryptoUtils.encrypt of the
 * other parameters sorted by name as "k=v" joined with "&", followed by the game's key (Wd_GameKey).
 */
public class RequestBuilder {
    /**
     * Kept sorted by name; adding the same name twice keeps the last value.
     */
    private final Map<String, String> params = new TreeMap<>();
    private String path;
    private boolean signed;
    boolean post;
    boolean followRedirects = true;

    public void setPath(String path) {
        this.path = path;
    }

    public void addParam(String name, Object value) {
        // A null value becomes empty, so the parameter is still sent and signed.
        params.put(name, value == null ? "" : String.valueOf(value));
    }

    /** The game's app id and package. */
    public void addAppParams() {
        Context context = AppContextHolder.get();
        // getMetaData gives null when the entry is missing, and addParam then stores it as empty.
        addParam("gid", MetaDataUtils.getMetaData(context, "Wd_GameId"));
        addParam("pkg", context.getPackageName());
    }

    /** The device's id and model, and the system's version. */
    public void addDeviceParams() {
        addParam("di", InputUtils.getDeviceInfo(AppContextHolder.get()));
        addParam("os", "android" + Build.VERSION.SDK_INT);
    }

    /** The time of the request in milliseconds. */
    public void addTimestamp() {
        addParam("ts", System.currentTimeMillis());
    }

    /** Signs the request over all its parameters, those added later included. */
    public void addSignature() {
        signed = true;
    }

    /** post: send the parameters as a form body (else in the query); followRedirects: follow 3xx. */
    public void setFlags(boolean post, boolean followRedirects) {
        this.post = post;
        this.followRedirects = followRedirects;
    }

    /** The account server's address for a path, as the setting gives it. */
    public static String serverUrl(String path) {
        String base = MetaDataUtils.getMetaData(AppContextHolder.get(), "Wd_ServerUrl");
        String setting = System.getProperty("sdk.server");
        if (setting != null && !setting.isEmpty()) {
            // Only the scheme, host and port come from the setting; the path from the manifest URL
            // is kept.
            base = setting + URI.create(base).getRawPath();
        }
        // Trailing slashes are cut before one slash is added, so a base path ending in /api/ and
        // the path login join as /api/login with no double slash.
        return base.replaceAll("/+$", "") + "/" + path;
    }

    String url() {
        return serverUrl(path);
    }

    /** The encoded parameters, with the signature if asked for. */
    String query() {
        Map<String, String> all = new TreeMap<>(params);
        // The signed text is built from params, not from all, so sg never signs itself.
        if (signed) {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Values go in unencoded; with a=1 and b=x the signed text is a=1&b=x, followed
                // directly by the game key.
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            all.put("sg", CryptoUtils.encrypt(text + MetaDataUtils.getMetaData(AppContextHolder.get(), "Wd_GameKey")));
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        // Uri.Builder percent-encodes each name and value and joins the pairs with &.
        return builder.build().getEncodedQuery();
    }
}

/*
 * Builds the string maps sent as request parameters, one method per kind of request. Each call
 * puts its arguments under fixed keys in a new HashMap and returns it, so callers may change the
 * result freely, and the shared instance holds no state. Every map carries randoms, timestamp and
 * sign, and the sign is computed by the caller beforehand over the same values.
 * fullDataReportParams fixes the action itself, while deviceLoginParams and typeParams take the
 * action as an argument.
 */
package com.chuanglan.shanyan_sdk.net;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ParamsBuilder instance = new ParamsBuilder();

    private ParamsBuilder() {
    }

    /**
     * All callers share this one builder; it has no other fields, so concurrent calls do not
     * interfere.
     */
    public static ParamsBuilder getInstance() {
        return instance;
    }


    /**
     * The keys equal those FullReporter signs, plus sign. A key renamed in only one of the two
     * places makes the sent keys and the signed keys differ.
     */
    public Map<String, String> fullDataReportParams(String version, String wsAppId,
                                                    String randoms, String timestamp,
                                                    String content, String sign) {
        Map<String, String> params = new HashMap<>();
        // The action value is fixed here rather than passed in by the caller.
        params.put("action", "flash_fullData_report");
        params.put("version", version);
        params.put("wsAppId", wsAppId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("content", content);
        params.put("sign", sign);

        return params;
    }

    /**
     * Argument order differs from insertion order; for example, version is the last parameter, and
     * telecom comes before timestamp.
     */
    public Map<String, String> tokenParams(String appId, String accessToken,
                                           String telecom, String timestamp,
                                           String randoms, String sign, String version) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("accessToken", accessToken);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("telecom", telecom);
        params.put("version", version);


        return params;
    }

    /**
     * No version key is sent here, unlike tokenParams, appInfoParams and fullDataReportParams.
     */
    public Map<String, String> authParams(String appId, String accessCode,
                                          String mobile, String telecom, String timestamp, String randoms,
                                          String tradeNo, String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("accessCode", accessCode);
        params.put("mobile", mobile);
        params.put("sign", sign);
        params.put("telecom", telecom);
        params.put("tradeNo", tradeNo);

        return params;
    }

    /**
     * Here packageSign comes first and appId third, unlike most other builders, where appId is the
     * first parameter. Arguments must be matched by position.
     */
    public Map<String, String> appInfoParams(String packageSign, String version, String appId,
                                             String timestamp, String randoms, String client, String packageName,
                                             String bundleld, String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("packageSign", packageSign);
        params.put("appId", appId);
        params.put("client", client);
        // This key is bundleld, while bundleParams sends bundleId; the two are distinct strings.
        params.put("bundleld", bundleld);
        params.put("packageName", packageName);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("version", version);
        params.put("sign", sign);

        return params;
    }

    public Map<String, String> deviceLoginParams(String appId, String mobileNumber,
                                                 String client, String ip, String imei,
                                                 String action, String randoms, String timestamp, String device, String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("device", device);
        params.put("mobileNumber", mobileNumber);
        params.put("client", client);
        params.put("ip", ip);
        // The key is sent in upper case as IMEI, although the parameter is named imei.
        params.put("IMEI", imei);
        params.put("action", action);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        return params;
    }

    /**
     * 错误上报接口
     */
    public Map<String, String> errorReportParams(String appId, String randoms, String timestamp,
                                                 String sequenceNum, String device, String osVersion,
                                                 String tradeType, String telecom, String mobile,
                                                 String code, String msg, String errorTime, String sign) {
        // The keys equal those ErrorReporter signs, plus sign, so the two lists have to change
        // together.
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sequenceNum", sequenceNum);
        params.put("device", device);
        params.put("osVersion", osVersion);
        params.put("tradeType", tradeType);
        params.put("telecom", telecom);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("msg", msg);
        params.put("errorTime", errorTime);
        params.put("sign", sign);

        return params;
    }

    /**
     * 上报三网类型
     */
    public Map<String, String> typeParams(String appId, String telecom, String type,
                                          String action, String randoms, String timestamp,
                                          String device, String sign) {
        // As in deviceLoginParams, the action is supplied by the caller and not fixed here.
        Map<String, String> params = new HashMap<>();
        params.put("device", device);
        params.put("appId", appId);
        params.put("action", action);
        params.put("telecom", telecom);
        params.put("type", type);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        return params;
    }

    /**
     * 上报包名签名id
     */
    public Map<String, String> bundleParams(String appId, String timestamp,
                                            String bundleId, String randoms,
                                            String client, String packageName, String packageSign, String sign) {
        // bundleId is put last, but a HashMap keeps no insertion order, so its position has no
        // effect on iteration order.
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("randoms", randoms);
        params.put("timestamp", timestamp);
        params.put("client", client);
        params.put("packageName", packageName);
        params.put("packageSign", packageSign);
        params.put("sign", sign);
        params.put("bundleId", bundleId);


        return params;
    }
}

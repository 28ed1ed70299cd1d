/*
 * Each reportErrorType call becomes one background task that gathers device and network details.
 * The task reads the app id and key from shared preferences, signs the fields with that key, and
 * posts them to the error-report URL. The singleton holds only the context and executor set by
 * init. A report is dropped without notice when the id, key, random string, timestamp or operator
 * type is empty. Exceptions and HTTP failures inside the task are printed or logged and never
 * reach the caller.
 */
package com.chuanglan.shanyan_sdk.report;

import android.content.Context;

import com.chuanglan.shanyan_sdk.SdkConfig;
import com.chuanglan.shanyan_sdk.net.HttpRequest;
import com.chuanglan.shanyan_sdk.net.ParamsBuilder;
import com.chuanglan.shanyan_sdk.net.ResponseCallback;
import com.chuanglan.shanyan_sdk.utils.AbObtainUtil;
import com.chuanglan.shanyan_sdk.utils.AbUniqueCodeUtil;
import com.chuanglan.shanyan_sdk.utils.AppSharePreferenceMgr;
import com.chuanglan.shanyan_sdk.utils.AppStringUtils;
import com.chuanglan.shanyan_sdk.utils.AppSysMgr;
import com.chuanglan.shanyan_sdk.utils.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Sends error reports on the executor given to init. init must run first; otherwise executor is
 * null and reportErrorType throws NullPointerException before any try block can catch it.
 */
public class ErrorReporter {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ErrorReporter instance;
    private ExecutorService executor;
    private Context context;

    public static ErrorReporter getInstance(){
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                // Rechecks under the lock, so two threads that both pass the first check still
                // create only one instance.
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    /**
     * appId and appKey are not stored. reportErrorType reads "realAppId" and "realAppkey" from shared
     * preferences each time it sends.
     */
    public void init(Context context,String appId,String appKey,ExecutorService executor){
        // The context is kept for the life of the singleton and is used later on the executor
        // thread.
        this.context = context;
        this.executor = executor;
    }

    public void reportErrorType(final String type, final String code, final String msg){

        // Everything runs asynchronously; reportErrorType returns before any preference, device or
        // network access.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceUuid = AbUniqueCodeUtil.getUUID();
                    String timestamp = AbUniqueCodeUtil.getNetworkTime();
                    // The sequence number is the getUUID value followed by the timestamp; for
                    // example, "abc" and "123" give "abc123".
                    String sequenceNum = deviceUuid + timestamp;

                    String device = AppSysMgr.getManufacturer();
                    String telecom = AppSysMgr.getOperatorType(context);
                    String mobile = AppSysMgr.getMNC(context);
                    String osVersion = AppSysMgr.getOSVersion();
                    // errorTime comes from a second getNetworkTime call, so it can differ from
                    // timestamp if the two calls return different times.
                    String errorTime = AbUniqueCodeUtil.getNetworkTime();
                    // The id and key are read fresh for each report, so values saved after init
                    // are still used; an empty string is passed as the default.
                    String appId = (String) AppSharePreferenceMgr.get(context, "realAppId", new String());
                    String appkey = (String) AppSharePreferenceMgr.get(context, "realAppkey", new String());
                    // The signed map holds the same keys and values as errorReportParams, except
                    // sign; code and msg are included in the signature.
                    Map<String, Object> signMap = new HashMap<>();
                    signMap.put("appId", appId);
                    signMap.put("randoms", deviceUuid);
                    signMap.put("timestamp", timestamp);
                    signMap.put("sequenceNum", sequenceNum);
                    signMap.put("device", device);
                    signMap.put("osVersion", osVersion);
                    signMap.put("tradeType", type);
                    signMap.put("telecom", telecom);
                    signMap.put("mobile", mobile);
                    signMap.put("code", code);
                    signMap.put("msg", msg);
                    signMap.put("errorTime", errorTime);
                    // The sign is computed before the emptiness check below, so it is also
                    // computed for reports that are then dropped.
                    final String sign = AbObtainUtil.getSign(signMap, appkey);
                    // device, mobile, code and msg are not checked, so a report is still sent when
                    // they are empty.
                    if (!AppStringUtils.isEmpty(appId) &&!AppStringUtils.isEmpty(appkey)
                            &&!AppStringUtils.isEmpty(deviceUuid) &&!AppStringUtils.isEmpty(timestamp)
                            &&!AppStringUtils.isEmpty(telecom)) {

                        Map<String, String> params = ParamsBuilder.getInstance()
                                .errorReportParams(appId, deviceUuid, timestamp,
                                        sequenceNum, device, osVersion, type, telecom, mobile,
                                        code, msg,errorTime,sign);
                        HttpRequest httpRequest = new HttpRequest(SdkConfig.ERROR_REPORT_URL);
                        // Both callbacks only log the result, and a failed report is not retried.
                        httpRequest.request(params, new ResponseCallback() {
                            @Override
                            public void onFailure(String result) {

                                L.e("setLoginStatuslistener","错误上报失败------->"+result);
                            }

                            @Override
                            public void onSuccess(String result) {

                                L.e("setLoginStatuslistener","错误上报成功------->"+result);

                            }
                        });

                    }
                } catch (Exception e) {
                    // Any exception, including one from reading preferences or signing, is printed
                    // and the report is dropped.
                    e.printStackTrace();
                }
            }
        });

    }

}

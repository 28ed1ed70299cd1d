/*
 * Builds and sends the account requests for the login module. Each static method fills a
 * RequestBuilder with a server path, the shared app, device, signature and timestamp parameters,
 * and its own fields, then hands it to HttpClient. fastRegister alone uses the synchronous
 * HttpClient.execute and returns a parsed string. The others enqueue the request and route the
 * reply through a LoginResultCallback, whose request type decides how the account is stored: 0
 * auto login, 1 normal login, 2 code verification, 3 third-party and fast registrations, 10 normal
 * registration. On success the caller's ResultCallback<String> fires only after
 * LoginResultCallback has updated AccountManager.
 */
package com.weldeno.moduel.login;

import com.weldeno.account.AccountManager;
import com.weldeno.net.ApiResponse;
import com.weldeno.net.HttpClient;
import com.weldeno.net.RequestBuilder;
import com.weldeno.net.ResultCallback;
import com.weldeno.utils.JsonUtils;
import com.weldeno.utils.Validator;

import org.json.JSONObject;

public class AccountApi {
    static final String TAG = AccountApi.class.getSimpleName();

    /**
     * Unlike every other method here, this one waits for the response on the calling thread. It
     * returns null when the response is not a success or carries no data.
     */
    public static String fastRegister() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("register/fastReg");
        requestBuilder.addAppParams();
        requestBuilder.addDeviceParams();
        ApiResponse response = HttpClient.execute(requestBuilder);
        if (response.isSuccess()) {
            JSONObject jsonObject = (JSONObject) response.data;
            if (jsonObject != null) {
                return JsonUtils.parseString(jsonObject);
            }
        }
        return null;
    }

    /**
     * content is sent as "un" and phoneNumber as "ac", together with the user id currently held by
     * AccountManager. The type 2 callback treats content as the username and stores the password
     * from the reply's "passwd" field, not one sent from here.
     */
    public static void verifyCode(String content, String phoneNumber, ResultCallback<String> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("register/verifyCode");
        requestBuilder.addAppParams();
        requestBuilder.addDeviceParams();
        requestBuilder.addSignature();
        requestBuilder.addTimestamp();
        requestBuilder.addParam("un", content);
        requestBuilder.addParam("ac", phoneNumber);
        requestBuilder.addParam("ui", AccountManager.getInstance().getUserId());
        HttpClient.enqueue(requestBuilder, new LoginResultCallback(2, content, null, callback));
    }

    /**
     * RegisterDialog passes an already encrypted password. The same value goes both into the
     * request and into the LoginResultCallback, so the encrypted form is what ends up in the
     * stored AccountRecord.
     */
    public static void normalRegister(String username, String password, ResultCallback<String> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("register/normalReg");
        requestBuilder.addAppParams();
        requestBuilder.addDeviceParams();
        requestBuilder.addSignature();
        requestBuilder.addTimestamp();
        requestBuilder.setFlags(true, false);
        requestBuilder.addParam("pw", password);
        requestBuilder.addParam("un", username);
        HttpClient.enqueue(requestBuilder, new LoginResultCallback(10, username, password, callback));
    }

    /**
     * Unlike the registration methods, this adds no app parameters.
     */
    public static void normalLogin(String username, String password, ResultCallback<String> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("login/normalLogin");
        requestBuilder.addSignature();
        requestBuilder.addTimestamp();
        requestBuilder.addDeviceParams();
        requestBuilder.addParam("pw", password);
        requestBuilder.addParam("un", username);
        // Example: a username that Validator.isMobileNumber accepts sends "ut" as "2", anything
        // else sends "1"; here the value is passed as a string.
        requestBuilder.addParam("ut", String.valueOf(Validator.isMobileNumber(username) ? 2 : 1));
        HttpClient.enqueue(requestBuilder, new LoginResultCallback(1, username, password, callback));
    }

    /**
     * The type 0 callback only refreshes the auto token of an account already stored on the
     * device; it never creates a record.
     */
    public static void autoLogin(String username, String token, ResultCallback<String> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("login/autoLogin");
        requestBuilder.addTimestamp();
        requestBuilder.addSignature();
        requestBuilder.addDeviceParams();
        requestBuilder.addParam("un", username);
        requestBuilder.addParam("at", token);
        requestBuilder.addParam("ut", Validator.isMobileNumber(username) ? 2 : 1);
        HttpClient.enqueue(requestBuilder, new LoginResultCallback(0, username, null, callback));
    }

    /**
     * requestType only fills "tp". The callback is always type 3 with a null username, so the
     * stored name must come from the reply's "username" field.
     */
    public static void thirdLogin(int requestType, String tpName, String tpToken, String nickname,
                                  ResultCallback<String> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("login/thirdLogin");
        requestBuilder.addSignature();
        requestBuilder.addTimestamp();
        requestBuilder.setFlags(true, false);
        requestBuilder.addAppParams();
        requestBuilder.addDeviceParams();
        requestBuilder.addParam("tp", requestType);
        requestBuilder.addParam("ta", tpName);
        requestBuilder.addParam("tua", nickname);
        requestBuilder.addParam("tat", tpToken);
        HttpClient.enqueue(requestBuilder, new LoginResultCallback(3, null, null, callback));
    }

    /**
     * SmsRegisterSender calls this with its encrypted SMS body as phoneNumber, which is sent as
     * "mt" with "ut" fixed to 2.
     */
    public static void msgFastRegister(String phoneNumber, ResultCallback<String> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("register/msgFastReg");
        requestBuilder.addAppParams();
        requestBuilder.addDeviceParams();
        requestBuilder.addSignature();
        requestBuilder.addTimestamp();
        requestBuilder.setFlags(true, false);
        requestBuilder.addParam("ut", 2);
        requestBuilder.addParam("mt", phoneNumber);
        HttpClient.enqueue(requestBuilder, new LoginResultCallback(3, null, null, callback));
    }

    /**
     * The eight caller-supplied values are forwarded unchanged before the shared parameters are
     * added, and "ut" is fixed to 2. The reply is handled as type 3, with the username taken from
     * the server.
     */
    public static void mobileFastRegister(String appId, String accessToken, String telecom, String timestamp,
                                          String randoms, String sign, String version, String device,
                                          ResultCallback<String> callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setPath("register/mobileFastReg");
        requestBuilder.addParam("appId", appId);
        requestBuilder.addParam("accessToken", accessToken);
        requestBuilder.addParam("telecom", telecom);
        requestBuilder.addParam("timestamp", timestamp);
        requestBuilder.addParam("randoms", randoms);
        requestBuilder.addParam("version", version);
        requestBuilder.addParam("sign", sign);
        requestBuilder.addParam("device", device);
        requestBuilder.addAppParams();
        requestBuilder.addSignature();
        requestBuilder.addTimestamp();
        requestBuilder.addDeviceParams();
        requestBuilder.setFlags(true, false);
        requestBuilder.addParam("ut", 2);
        HttpClient.enqueue(requestBuilder, new LoginResultCallback(3, null, null, callback));
    }
}

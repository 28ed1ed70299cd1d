/*
 * Drives one-key login through the Shanyan SDK and falls back to the login dialog when that fails.
 * initSdk stores the context, reads the app id and key from manifest metadata, registers the two
 * status listeners, starts init and pre-init, and installs the auth page theme. login stores the
 * activity and callback, registers a PhoneCodeListener, shows the loading dialog, adds the custom
 * views and starts the auth page. A 1000 result reaches handleAuthResult, which parses it and
 * calls AccountApi.mobileFastRegister; any other code shows a toast and then calls
 * fallbackToSmsLogin. Only initSdk sets context, so showErrorByCode and updateNetworkState need it
 * to have run first.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.api.LoginCallBack;
import com.weldeno.utils.AppContextHolder;
import com.weldeno.utils.DensityUtils;
import com.weldeno.utils.InputUtils;
import com.weldeno.utils.Logger;
import com.weldeno.utils.MetaDataUtils;
import com.weldeno.moduel.track.LoginTracker;
import com.weldeno.moduel.floatview.FloatViewManager;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.CtOauthHandler;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.listener.ShanYanRegistListener;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.mobile.api.UiHandler;
import com.sdk.mobile.manager.RegisterManager;

import org.json.JSONObject;

/**
 * 一键登录助手
 * 封装闪验 SDK 初始化、自定义授权页面、拉起授权、结果回调，
 * 并在失败时回退到登录对话框。
 */
public class OneKeyLoginHelper implements ShanYanCustomInterface, OnCustomViewListener {

    /**
     * Seconds the auth page may take, set with the one-key login listener on every login() call.
     */
    private static final int LOGIN_TIMEOUT_SECONDS = 10;

    /**
     * The single shared helper, created lazily by getInstance. Every listener built here holds a
     * reference back to it.
     */
    private static OneKeyLoginHelper instance;

    /**
     * Overwritten on each login call, so fallbackToSmsLogin and the CtOauthHandler click always
     * use the activity and callback from the most recent login.
     */
    Activity activity;
    private Context context;
    LoginCallBack callBack;

    // SDK 初始化状态（预取号）
    boolean initialized;
    // 网络条件是否满足，由 updateNetworkState 更新
    private boolean networkReady;

    public static OneKeyLoginHelper getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginHelper();
        }
        return instance;
    }

    /**
     * SDK 初始化
     **/
    public void initSdk(Context context) {
        // Kept for the toast in showErrorByCode and for the InputUtils checks in
        // updateNetworkState.
        this.context = context;
        AppContextHolder.set(context);
        // Both values are read from manifest metadata entries named Sy_AppId and Sy_AppKey.
        String appId = MetaDataUtils.getMetaData(context, "Sy_AppId");
        String appKey = MetaDataUtils.getMetaData(context, "Sy_AppKey");
        // 不在日志中输出 appKey
        Logger.info("lSy_appId : " + appId + "," + "lSy_appKey : ***");
        // 配置一键登录
        OneKeyLoginManager.getInstance().set(context, appId, appKey);
        // The status listeners are registered before init and PreInitiaStart are called, so both
        // are in place when those calls begin.
        registerInitListeners();
        OneKeyLoginManager.getInstance().init();
        OneKeyLoginManager.getInstance().PreInitiaStart();
        OneKeyLoginManager.getInstance().setAuthThemeConfig(buildAuthThemeConfig(context));
    }

    /**
     * 一键登录
     **/
    public void login(Activity activity, LoginCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // A new PhoneCodeListener is set on every call, bound to this helper. It routes the result
        // to handleAuthResult or to the toast-and-fallback path.
        OneKeyLoginManager.getInstance().setOneKeyLoginListener(LOGIN_TIMEOUT_SECONDS, new PhoneCodeListener(this));
        // fallbackToSmsLogin is the step in this class that dismisses this loading dialog.
        LoadingDialog.show(this.activity);
        // The custom views and click listeners are set up before LoginStart, so the auth page that
        // opens has them.
        setupCustomViews(activity);
        OneKeyLoginManager.getInstance().LoginStart();
    }

    /**
     * 处理一键登录授权码
     **/
    void handleAuthResult(String result) {
        // optString returns an empty string for a missing key, so absent fields are passed on as
        // empty strings. Only malformed JSON, or an exception thrown by mobileFastRegister,
        // reaches the catch and falls back.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String appId = jsonObject.optString("appId");
            String accessToken = jsonObject.optString("accessToken");
            String telecom = jsonObject.optString("telecom");
            String timestamp = jsonObject.optString("timestamp");
            String randoms = jsonObject.optString("randoms");
            String version = jsonObject.optString("version");
            String sign = jsonObject.optString("sign");
            String device = jsonObject.optString("device");
            AccountApi.mobileFastRegister(appId,accessToken,telecom,timestamp,randoms,sign,version,device,new OneKeyLoginResultCallback(this));
        } catch (Exception e) {
            fallbackToSmsLogin();
            e.printStackTrace();
        }
        
    }

    /**
     * 配置自定义授权页
     **/
    public void setupCustomViews(Activity activity) {
        // Registers this helper as the OnCustomViewListener for these view names.
        // service_and_privacy_caohua is registered with both RegisterManager and
        // ShanYanRegistListener.
        RegisterManager.getInstance().setCustomViewListener("oauth_back", this);
        RegisterManager.getInstance().setCustomViewListener("test_image", this);
        RegisterManager.getInstance().setCustomViewListener("service_and_privacy_caohua", this);
        ShanYanRegistListener.getInstance().setCustomViewListener("tv_telecom_agreement_custom",this);
        ShanYanRegistListener.getInstance().setCustomViewListener("service_and_privacy_caohua",this);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is a raw 100 px, while the top margin converts 260 dp. For example, at
        // density 2 the top margin becomes 520 px.
        textParams.setMargins(100, DensityUtils.dp2px(activity,260), 0, 0);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        //自定义其他登录方式按钮View
        TextView textView = new TextView(activity);
        textView.setText("其他方式登录");
        textView.setTextColor(Color.parseColor("#8b8e95"));
        textView.setLayoutParams(textParams);

        //添加到授权页控件到指定位置
        OneKeyLoginManager.getInstance().setAuthRegisterViewConfig(textView,"umcskd_authority_finish",false);

        OneKeyLoginManager.getInstance().setOnClickFinishListener(new AuthFinishListener(this));


    }


    /**
     * A TextView whose text equals the agreement title opens the user protocol. Any other click,
     * including a null view, falls back to the login dialog and then closes the auth page through
     * uiHandler.
     */
    @Override
    public void onClick(View view, UiHandler uiHandler) {
        if (view != null && view instanceof TextView
                && ((TextView) view).getText().equals("《星河手游用户协议》")) {
            FloatViewManager.getInstance().showUserProtocol(AppContextHolder.get());

        } else {
            fallbackToSmsLogin();
            uiHandler.finish();
        }

    }

    /**
     * Null views and views that are not TextViews are ignored. The agreement title opens the user
     * protocol. Any other TextView opens a VIEW intent with FLAG_ACTIVITY_NEW_TASK, started from
     * the activity saved by login.
     */
    @Override
    public void onClick(View view, CtOauthHandler ctOauthHandler) {
        if (view != null){
            if (view instanceof TextView ) {
                TextView tv_content = (TextView) view;

                if (tv_content.getText().equals("《星河手游用户协议》")){
                    FloatViewManager.getInstance().showUserProtocol(AppContextHolder.get());

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        }

    }


    /**
     * 回退短信登录/其他登录
     * 隐藏 loading 后弹出 DialogFactory 创建的登录对话框
     */
    final void fallbackToSmsLogin() {
        // The loading dialog is dismissed before the fallback is tracked and the dialog is shown.
        // The dialog is displayed only when isDisplayed reports it is not already showing, so
        // repeated fallbacks do not display it twice.
        LoadingDialog.dismiss();
        LoginTracker.onLoginFallback();
        BaseLoginDialog dialog = DialogFactory.createLoginDialog(activity, callBack);
        if (!dialog.isDisplayed()){
            dialog.display();
        }
    }



    /**
     * The slogan offset is the screen height in dp minus 115. For example, 1920 px at density 3
     * gives 640 dp, so the offset is 525.
     */
    private AuthThemeConfig buildAuthThemeConfig(Context context) {
        return new AuthThemeConfig.Builder()
                //授权页logo
                .setLogoImgPath("ch_logo")
                .setLogoWidthDip(170)
                .setLogoHeightDip(50)
                .setLogoOffsetY(100)
                .setLogoHidden(false)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("免密登录")
                .setNavTextColor(Color.parseColor("#080808"))
                .setNavReturnImgPath("left")
                //手机号
                .setNumberColor(Color.parseColor("#000000"))
                .setNumFieldOffsetY(140)
                //更换账号文本
                .setSwitchAccTextColor(Color.parseColor("#000000"))
                .setSwitchAccHidden(true)
                //登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#ffffff"))
                .setLogBtnImgPath("onekeybackground")
                .setLogBtnOffsetY(210)
                //自定义协议部分
                .setClauseOne("星河手游用户协议", "https://passport-sdk.example/wap/protocol")

                .setClauseColor(Color.parseColor("#000000"),Color.parseColor("#2076f6"))
                .setPrivacyOffsetY(60)

                .setSloganTextColor(Color.parseColor("#000000"))
                .setSloganOffsetY(getScreenHeight(context,true)-115)

                .build();
    }



    /**
     * 获取屏幕的高度
     *
     * @param context 上下文
     * @param dp      是否需要转化为dp
     * @return 屏幕的高度
     */
    public static int getScreenHeight(Context context, boolean dp) {
        // Uses the default display's heightPixels. When dp is true it divides by density and
        // truncates; for example, 2340 px at 2.75 gives 850.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        if (dp) {
            float density = dm.density;
            screenHeight = (int) (screenHeight / density);
        }
        return screenHeight;
    }

    /**
     * Both listeners write the same initialized field.
     */
    private void registerInitListeners() {
        OneKeyLoginManager.getInstance().setShanyanInitListener(new InitStatusListener(this));
        OneKeyLoginManager.getInstance().setShanyanPreInitiaListener(new PreInitStatusListener(this));
    }

    /**
     * Codes 1001, 1002, 1003, 1014 and 1021 get the same tip as unlisted codes. The toast uses the
     * context stored by initSdk.
     */
    void showErrorByCode(int code) {
        String tip;
        switch (code) {
            case 1001:
            case 1002:
            case 1003:
            case 1014:
            case 1021:
                tip = "验证失败，将转入快捷注册";
                break;
            case 1008:
                tip = "请开启流量网络后重试";
                break;
            case 1010:
                tip = "请关闭WIFI后重试";
                break;
            case 1018:
                tip = "网络信号弱，将转入短信注册";
                break;
            case 1020:
                tip = "非三大运营商，无法使用本功能";
                break;
            case 1031:
                tip = "请求频繁，请稍后再试";
                break;
            default:
                tip = "验证失败，将转入快捷注册";


        }
        ToastUtils.show(context, tip);
    }

    /**
     * Reflects the most recent init or pre-init status callback: true only after a 1022 code.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public boolean isNetworkReady() {
        return networkReady;
    }

    /**
     * networkReady becomes true only when networkType equals "2", InputUtils.isAvailable is true
     * and getStatus is nonzero. Every other case sets it false, and a null networkType throws.
     */
    public void updateNetworkState(String networkType) {
        if (networkType.equals("2") && InputUtils.isAvailable(context)) {
            if (InputUtils.getStatus(context) != 0) {
                networkReady = true;
            } else {
                networkReady = false;
            }
        } else {
            networkReady = false;
        }
    }
}

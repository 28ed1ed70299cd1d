/*
 * Singleton entry point that runs a phone-number one-key login in three stages: init (fetching
 * per-carrier credentials), pre-login, then login. set() must run first: it stores the context and
 * keys, creates the executors, and registers this class as listener on InitManager,
 * PreLoginManager and LoginManager. The stages share initStatus and the pending flags, so a
 * pre-login or login asked for before init finishes is parked and resumed from the init success
 * callback through saveConfigAndStart. Results reach the app's listeners on the main thread, and
 * failures outside a few excluded codes go to ErrorReporter and FullReporter.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.chuanglan.shanyan_sdk.report.ConfigLoader;
import com.chuanglan.shanyan_sdk.report.ErrorReporter;
import com.chuanglan.shanyan_sdk.report.FullReporter;
import com.chuanglan.shanyan_sdk.report.AppUtil;
import com.chuanglan.shanyan_sdk.report.InitManager;
import com.chuanglan.shanyan_sdk.report.LoginManager;
import com.chuanglan.shanyan_sdk.report.PreLoginManager;
import com.chuanglan.shanyan_sdk.listener.OnClickFinishListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanInitListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanPreInitiaListener;
import com.chuanglan.shanyan_sdk.utils.AppNetworkMgr;
import com.chuanglan.shanyan_sdk.utils.AppSharePreferenceMgr;
import com.chuanglan.shanyan_sdk.utils.AppStringUtils;
import com.chuanglan.shanyan_sdk.utils.AppSysMgr;
import com.chuanglan.shanyan_sdk.utils.L;
import com.chuanglan.shanyan_sdk.utils.MultiClickUtilstwo;
import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 外部请求唯一入口
 * 获取手机号码
 */
public class OneKeyLoginManager {
	/**
	 * Assigned only by set(); every preference read and device check uses it, so calls made before
	 * set() have no context.
	 */
	private Context context;
	private OneKeyLoginListener oneKeyLoginListener;
	private ShanyanInitListener shanyanInitListener;
	private ShanyanPreInitiaListener shanyanPreInitiaListener;
	private AuthnHelper authnHelper;
	/**
	 * LoginStart rejects an empty appId with 1016 and an empty appKey with 1017 before queuing any
	 * work.
	 */
	private String appId = null;
	private String appKey = null;

	/**
	 * Filled by saveConfigAndStart from the init success callback; selectOperatorConfig copies one
	 * id/key pair from here.
	 */
	private String cmccAppId;
	private String cmccAppKey;
	private String cuccAppId;
	private String cuccAppKey;
	private String ctccAppId;
	private String ctccAppKey;

	/**
	 * Chosen by selectOperatorConfig; all three stay null when the current carrier is not CMCC,
	 * CUCC or CTCC.
	 */
	private String operatorName = null;
	private String operatorAppId = null;
	private String operatorAppKey = null;

	/**
	 * Set on init success; if either is empty when LoginStart runs, init is requested again before
	 * login.
	 */
	private String sdkAppId = null;
	private String sdkAppKey = null;

	// 0：未初始化，1：初始化中，2：初始化成功
	private int initStatus = 0;

	/**
	 * Created once in registerActivityCallbacks and reused on later calls.
	 */
	private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

	// 上报场景
	private static final String SCENE_INIT = "1";
	private static final String SCENE_PRE_INIT = "2";
	private static final String SCENE_LOGIN = "3";
	private static final String SCENE_AUTH = "4";

	// 预取号
	private boolean preLoginInProgress = false; // 预取号是否进行中
	/**
	 * Marks a pre-login waiting on init; saveConfigAndStart resumes it ahead of a waiting login.
	 */
	private boolean preInitPending = false; // 预取号标志
	/**
	 * Result of the last pre-login: inside the cache window runPreInitiaCheck reports 1022 when
	 * true and 1023 when false, without a new request.
	 */
	private boolean preLoginAvailable = true;
	// 登录
	private boolean loginPending = false; // 登录标志

	// 统计字段
	private String initStartTime = "0";
	/**
	 * Epoch millisecond timestamps kept as strings because reportFull takes strings; "0" means the
	 * stage has not started.
	 */
	private String initEndTime = "0";
	private long lastInitTime;
	private String preLoginStartTime = "0";
	private String preLoginEndTime = "0";
	private long preInitTime;
	private String loginStartTime = "0";
	private String loginEndTime = "0";
	/**
	 * Stays "-1" until a CUCC pre-login succeeds, and is passed to startLogin for every carrier.
	 */
	private String cuccAccessCode = "-1";

	/**
	 * Null means applyThemeConfig builds its default theme instead.
	 */
	private AuthThemeConfig authThemeConfig = null;
	/**
	 * Counts onLoginStart calls and is used only in log output.
	 */
	private int loginCount = 0;

	private OnClickFinishListener onClickFinishListener = null;

	/**
	 * threadPool (3 threads) is shared by the two reporters; singleThreadExecutor runs the flow
	 * runnables one at a time and is handed to InitManager.requestInit.
	 */
	private ExecutorService threadPool;
	private ExecutorService singleThreadExecutor;

	/**
	 * volatile lets the unlocked first check in getInstance see a fully built instance.
	 */
	private static volatile OneKeyLoginManager instance = null;

	/**
	 * Double-checked locking: the lock is taken only while no instance exists yet.
	 */
	public static OneKeyLoginManager getInstance() {
		if (instance == null) {
			synchronized (OneKeyLoginManager.class) {
				if (instance == null) {
					instance = new OneKeyLoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 请求初始化配置信息
	 */
	public void init() {
		// Uses the executor created by set(), so set() must have run before this.
		InitManager.getInstance().requestInit(singleThreadExecutor);
	}

	/**
	 * 预取号
	 */
	public void PreInitiaStart() {
		// Checks run in order (permission, SIM, network, carrier) and the first failure goes to
		// the pre-init listener and stops; an exception ends as 1014 through PreLoginManager.
		try {
			/** 检查READ_PHONE_STATE权限 */
			if (!AppUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				notifyPreInitStatus(1030, "无READ_PHONE_STATE权限");
				return;
			}
			/** 检查SIM卡状态 */
			if (!AppNetworkMgr.hasSimCard(context)) {
				notifyPreInitStatus(1009, "未检测到SIM卡");
				return;
			}
			/** 检查网络连接 */
			if (!AppNetworkMgr.getMobileDataState(context, null) && !AppNetworkMgr.isWifiByType(context)) {
				notifyPreInitStatus(1008, "未开启网络");
				return;
			}
			/** 检查运营商类型 */
			String operator = AppSysMgr.getOperatorType(context);
			// If getOperatorType returns null, equals throws here and the catch reports 1014.
			if (operator.equals("Unknown_Operator")) {
				notifyPreInitStatus(1020, "非三大运营商，无法使用一键登录功能");
				return;
			}
			/**运营商类型正常*/
			runPreInitiaCheck();
		} catch (Exception e) {
			e.printStackTrace();
			PreLoginManager.getInstance().notifyPreLoginFailed(1014, "PreInitiaStart()"+e.toString());
		}
	}

	/**
	 * 预取号逻辑检查
	 */
	private void runPreInitiaCheck() {
		// initStatus 0 parks the pre-login and starts init; 1 only parks it, because the running
		// init's callback resumes it; 2 picks the carrier credentials and starts the pre-login at
		// once.
		Runnable singleRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if(initStatus == 0){
						preInitPending = true;
						InitManager.getInstance().requestInit(singleThreadExecutor);
					} else if(initStatus == 1){
						preInitPending = true;
					} else if(initStatus == 2){
						preInitPending = false;
						selectOperatorConfig();
						PreLoginManager.getInstance().startPreLogin(operatorName, operatorAppId, operatorAppKey);
					}
				} catch (Exception e) {
					e.printStackTrace();
					PreLoginManager.getInstance().notifyPreLoginFailed(1014, "PreInitiaStartMethod()"+e.toString());
				}
			}
		};

		try {
			String operator = AppSysMgr.getOperatorType(context);
			//首次打开APP，默认将当前运营商存入SP。
			if (AppStringUtils.isEmpty((String) AppSharePreferenceMgr.get(context, "operatorType", new String()))) {
				AppSharePreferenceMgr.put(context, "operatorType", operator);
			}
			//运营商与SP中记录的不一致时，重新执行预取号流程。
			if (operator!=null && !operator.equals(AppSharePreferenceMgr.get(context, "operatorType", new String()))) {
				singleThreadExecutor.execute(singleRunnable);
			}else {
				// "timeend" is a stored deadline for the cached result: for example, timeend 1000
				// with now 1500 runs a new pre-login, while now 900 reports the cached outcome.
				// The default 1L means that with no stored deadline a new pre-login always runs.
				preInitTime = System.currentTimeMillis();
				if (operator != null && operator.equals("CMCC")) {
					if (preInitTime > (Long) AppSharePreferenceMgr.get(context, "timeend", 1L)) {
						singleThreadExecutor.execute(singleRunnable);
					} else if (preLoginAvailable) {
						notifyPreInitStatus(1022,"预取号成功");
					} else {
						notifyPreInitStatus(1023,"预取号失败");
					}
				} else if (operator != null && operator.equals("CUCC")) {
					if (preInitTime > (Long) AppSharePreferenceMgr.get(context, "timeend", 1L)) {
						singleThreadExecutor.execute(singleRunnable);
					} else if (preLoginAvailable) {
						notifyPreInitStatus(1022,"预取号成功");
					} else {
						notifyPreInitStatus(1023,"预取号失败");
					}
				} else {
					// CTCC and any other carrier get no cache and always run a new pre-login.
					singleThreadExecutor.execute(singleRunnable);
				}
				// Logging only; these reads do not affect the flow.
				L.e("PreInitiaStart","cmccTime="+AppSharePreferenceMgr.get(context, "cmccPreFlag", 8L)+"cuccTime="+AppSharePreferenceMgr.get(context, "cuccPreFlag", 1800L)+"ctccTime="+AppSharePreferenceMgr.get(context, "ctccPreFlag", 60L));
				L.e("PreInitiaStart","timeend-timestart="+ (preInitTime - (Long) AppSharePreferenceMgr.get(context, "timeend", 1L)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e("PreInitiaStart","e="+e.toString());
			PreLoginManager.getInstance().notifyPreLoginFailed(1014, "PreInitiaStartMethod()"+e.toString());
		}
		L.e("PreInitiaStart","timeend="+preInitTime+"timestart="+AppSharePreferenceMgr.get(context, "timeend", 1L));
	}

	/**
	 * 一键登录
	 */
	public void LoginStart() {
		// Both checks run on the caller's thread; everything after them runs on
		// singleThreadExecutor.
		if (AppStringUtils.isEmpty(this.appId)) {// 若appid为空则返回
			LoginManager.getInstance().notifyLoginFailed(1016, "AppId为空");
			return;
		}
		if (AppStringUtils.isEmpty(this.appKey)) {// 若appkey为空则返回
			LoginManager.getInstance().notifyLoginFailed(1017, "AppKey为空");
			return;
		}
		Runnable singleRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// 获取本地的三运营商的appId,appKey,若不为空，则加载本地三大运营商的appId,appKey即可
					String local_cmccAid = (String) AppSharePreferenceMgr.get(context, "cmccAppid", new String());
					String local_cmccAky = (String) AppSharePreferenceMgr.get(context, "cmccAppkey", new String());
					String local_ctccAid = (String) AppSharePreferenceMgr.get(context, "ctccAppid", new String());
					String local_ctccAky = (String) AppSharePreferenceMgr.get(context, "ctccAppkey", new String());
					String local_cuccAid = (String) AppSharePreferenceMgr.get(context, "cuccAppid", new String());
					String local_cuccAky = (String) AppSharePreferenceMgr.get(context, "cuccAppkey", new String());
					// Any missing cached carrier credential or SDK credential forces a new init.
					// preInitPending is cleared so that saveConfigAndStart resumes this login
					// rather than a pre-login.
					if (AppStringUtils.isEmpty(local_cmccAid) || AppStringUtils.isEmpty(local_cmccAky)
							|| AppStringUtils.isEmpty(local_ctccAid) || AppStringUtils.isEmpty(local_ctccAky)
							|| AppStringUtils.isEmpty(local_cuccAid) || AppStringUtils.isEmpty(local_cuccAky)
							|| AppStringUtils.isEmpty(sdkAppId) || AppStringUtils.isEmpty(sdkAppKey)) {

						initStatus = 0;

						loginPending = true;
						preInitPending = false;

						InitManager.getInstance().requestInit(singleThreadExecutor);
					} else {
						// With init done, a running pre-login parks the login; the pre-login
						// success or failure callback calls LoginStart again.
						if (initStatus == 2) {
							if (preLoginInProgress) {
								// 预取号正在执行，登录缓存，预取号完成后回调登录
								loginPending = true;
							} else {
								loginPending = false;
								// 预取号已完成，直接执行登录
								selectOperatorConfig();

								// Throttles repeated calls; a refused call gets 1031, which
								// onLoginFailed leaves out of error reporting.
								if (MultiClickUtilstwo.isClickAllowed(context)) {
									LoginManager.getInstance().startLogin(operatorName, operatorAppId, operatorAppKey, cuccAccessCode);
								} else {
									LoginManager.getInstance().notifyLoginFailed(1031, "请求太过频繁");
								}
							}
						} else if (initStatus == 1) {
							// 正在初始化，登录缓存，初始化成功后回调登录
							loginPending = true;

						} else if (initStatus == 0) {
							// 触发初始化
							loginPending = true;
							preInitPending = false;

							InitManager.getInstance().requestInit(singleThreadExecutor);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoginManager.getInstance().notifyLoginFailed(1014, "LoginStart()"+e.toString());
				}

			}
		};
		singleThreadExecutor.execute(singleRunnable);
	}

	/**
	 * The fields are reset first so that a carrier matching no case leaves all three null rather
	 * than stale values.
	 */
	private void selectOperatorConfig() {
		operatorName = null;
		operatorAppId = null;
		operatorAppKey = null;
		String operator = AppSysMgr.getOperatorType(context);
		switch (operator) {
			case "CMCC":
				operatorName = "CMCC";
				operatorAppId = cmccAppId;
				operatorAppKey = cmccAppKey;
				break;
			case "CUCC":
				operatorName = "CUCC";
				operatorAppId = cuccAppId;
				operatorAppKey = cuccAppKey;
				break;
			case "CTCC":
				operatorName = "CTCC";
				operatorAppId = ctccAppId;
				operatorAppKey = ctccAppKey;
				break;
		}
	}

	/**
	 * 设置 context、appId、appKey 并初始化各模块
	 * @param context
	 * @param appId
	 * @param appKey
	 */
	public void set(Context context, String appId, String appKey) {
		// Each call resets initStatus to 0 and re-wires the listeners, so a call made mid-flow
		// makes later calls start init again. Exceptions are only printed, and nothing is reported
		// to the caller.
		try {
			this.appId = appId;
			this.appKey = appKey;
			this.context = context;

			initStatus = 0;

			// Each call resets the state to 0. The executors are created by the first call and
			// kept, so later calls hand the same ones to the reporters and flows.
			authnHelper = AuthnHelper.getInstance(context);

			// Both executors are created together, so checking one of them is enough.
			if (threadPool == null) {
				threadPool = Executors.newFixedThreadPool(3);
				singleThreadExecutor = Executors.newSingleThreadExecutor();
			}

			// 初始化
			ErrorReporter.getInstance().init(context, appId, appKey, threadPool);
			FullReporter.getInstance().init(context, appId, appKey, threadPool);
			InitManager.getInstance().init(context, appId, appKey);
			// 加载config配置
			ConfigLoader.getInstance().load(context);

			// The listeners are wired before PreLoginManager.init, so its callbacks have somewhere
			// to go.
			setupInitCallbacks();
			setupPreLoginCallbacks();
			setupLoginCallbacks();

			PreLoginManager.getInstance().init(context, authnHelper);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 向授权页添加自定义视图；isCop 为 true 时 RootViewId 传 1，否则传 0。
	 * 视图被点击时回调 OnClickFinishListener。
	 */
	public void setAuthRegisterViewConfig(final View view,final String viewName, boolean isCop) {
		// isCop maps to RootViewId 1 or 0. onClickFinishListener is read at click time, so it can
		// be set after this call; authnHelper must already exist, which only set() provides.
		authnHelper.addAuthRegistViewConfig(viewName,new AuthRegisterViewConfig.Builder().setView(view).setRootViewId(isCop?1:0).setCustomInterface(new CustomInterface() {
			@Override
			public void onClick(Context context) {
				if (onClickFinishListener!=null){
					onClickFinishListener.onClick(view,viewName);
				}
			}
		}).build());
	}

	/**
	 * Only stored here; it takes effect when setOneKeyLoginListener calls applyThemeConfig, so set
	 * it before that call.
	 */
	public void setAuthThemeConfig(AuthThemeConfig authThemeConfig){
		this.authThemeConfig = authThemeConfig;

	}
	/**
	 * 设置自定义视图点击监听
	 * */
	public void setOnClickFinishListener(OnClickFinishListener onClickFinishListener) {
		this.onClickFinishListener = onClickFinishListener;
	}

	/**
	 * 设置初始化回调监听
	 * @param l
	 */
	public void setShanyanInitListener(ShanyanInitListener l) {
		this.shanyanInitListener = l;
	}

	/**
	 * 设置预取号回调监听
	 * @param l
	 */
	public void setShanyanPreInitiaListener(ShanyanPreInitiaListener l) {
		this.shanyanPreInitiaListener = l;
	}

	/**
	 * 设置运营商回调监听
	 * @param timeOut
	 * @param l
	 */
	public void setOneKeyLoginListener(int timeOut, OneKeyLoginListener l) {
		// A timeout outside 1 to 10 becomes 10: 0 gives 10, 15 gives 10, 5 stays 5.
		try {
			this.oneKeyLoginListener = l;
			if (timeOut < 1 || timeOut > 10) {
				LoginManager.getInstance().setTimeout(10);
			} else {
				LoginManager.getInstance().setTimeout(timeOut);
			}
			// Needs context from set(), since the callbacks are registered on its Application.
			registerActivityCallbacks();
			applyThemeConfig();
		}catch (Exception e){
			e.printStackTrace();
			LoginManager.getInstance().notifyLoginFailed(1014, "setOneKeyLoginListener()"+e.toString());
		}
	}

	/**
	 * 注册Activity页面回调，授权页恢复时隐藏其中的CheckBox
	 */
	private void registerActivityCallbacks() {
		if (activityLifecycleCallbacks == null) {
			activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
					// On every resume of the auth activity, every CheckBox anywhere in its window
					// is hidden.
					if (activity instanceof LoginAuthActivity) {
						List<View> views = collectChildViews(activity.getWindow().getDecorView());
						for (View view : views) {
							if (view instanceof CheckBox) {
								view.setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void onActivityPaused(Activity activity) {

				}

				@Override
				public void onActivityStopped(Activity activity) {

				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				}

				@Override
				public void onActivityDestroyed(Activity activity) {

				}
			};
		}
		// 传入的可能是Activity，取其Application上下文注册回调
		Application application = (Application) context.getApplicationContext();
		application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
	}

	// 递归收集子视图的方法
	private static List<View> collectChildViews(View rootView) {
		// Depth-first pre-order walk returning all descendants but not the root: a root with
		// children A (holding B) and C gives [A, B, C]. A view that is not a ViewGroup gives an
		// empty list.
		List<View> childViews = new ArrayList<>();
		if (rootView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) rootView;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				childViews.add(child);
				// 递归调用以收集子视图的子视图
				childViews.addAll(collectChildViews(child));
			}
		}
		return childViews;
	}

	/**
	 * 配置主题
	 */
	private void applyThemeConfig() {
		// Before set() there is no helper, so no theme is applied.
		if (authnHelper==null){
			return;
		}
		if (authThemeConfig!=null){

			authnHelper.setAuthThemeConfig(authThemeConfig);

		}else {
			// Default auth page theme; the slogan offset is the screen height from AppUtil minus
			// 115.
			AuthThemeConfig defaultConfig = new AuthThemeConfig.Builder()
					.setNavColor(Color.parseColor("#ffffff"))
					.setNavText("免密登录")
					.setNavTextColor(Color.parseColor("#080808"))
					.setNavReturnImgPath("left")
					.setLogoImgPath("preoperaicon")
					.setLogoWidthDip(70)
					.setLogoHeightDip(70)
					.setLogoOffsetY(100)
					.setLogoHidden(false)
					.setNumberColor(Color.parseColor("#000000"))
					.setNumFieldOffsetY(140)
					.setSwitchAccTextColor(Color.parseColor("#000000"))
					.setSwitchAccHidden(true) //上两行设置切换账号，此处隐藏此字段。
					.setLogBtnText("本机号码一键登录")
					.setLogBtnTextColor(Color.parseColor("#ffffff"))
					.setLogBtnImgPath("onekeybackground")
					.setLogBtnOffsetY(210)
					.setClauseColor(Color.parseColor("#000000"), Color.parseColor("#2076f6"))
					.setPrivacyOffsetY(60)
				.setSloganTextColor(Color.parseColor("#000000"))
				.setSloganOffsetY(AppUtil.getScreenHeight(context,true)-115)
					.build();
			authnHelper.setAuthThemeConfig(defaultConfig);

		}

	}

	// ================= 初始化回调 =================

	private void setupInitCallbacks() {
		InitManager.getInstance().setInitListener(new InitManager.InitListener() {

			@Override
			public void onInitStart() {
				// Status 1 makes pre-login and login requests park themselves instead of starting
				// another init.
				initStatus = 1;
				initStartTime = String.valueOf(System.currentTimeMillis());
			}

			@Override
			public void onInitFailed(int code, String msg,String requestId) {
				L.e("setLoginStatuslistener", "InitFailEnd------失败---->");
				// Back at status 0, so the next request starts init again. The error goes to
				// exactly one listener, by priority: waiting login, then waiting pre-login, then
				// the init listener.
				initStatus = 0;
				initEndTime = String.valueOf(System.currentTimeMillis());
				// 失败：按等待中的流程回调
				if (loginPending) {
					notifyPhoneCode(code, msg);
				} else if (preInitPending) {
					notifyPreInitStatus(code, msg);
				} else {
					notifyInitStatus(code, msg);
				}
				// The waiting flow has its answer; a later init must not resume it.
				loginPending = false;
				preInitPending = false;
				// These are the codes PreInitiaStart produces for its local checks (network, SIM,
				// carrier, permission); they are not reported.
				if (code != 1008 && code != 1009
						&&code != 1020&&code != 1030) {
					// 上报
					ErrorReporter.getInstance().reportErrorType("LOGIN", String.valueOf(code), msg);

					FullReporter.getInstance().reportFull(requestId, initStartTime, initEndTime, String.valueOf(code), msg,"0", "", SCENE_INIT);
				}
			}

			@Override
			public void onInitSuccess(int code, String msg,String cmccId,String cmccKey,String cuccId,String cuccKey,String ctccId,String ctccKey,String sdkappid,String sdkappkey) {
				L.e("setLoginStatuslistener", "InitSuccessEnd------成功---->");
				initStatus = 2;
				initEndTime = String.valueOf(System.currentTimeMillis());
				// The init listener is told unless both a login and a pre-login are waiting.
				if (!(loginPending && preInitPending)){
					notifyInitStatus(code, msg);
				}
				// Success is reported with requestId "-1", unlike failures, which pass
				// InitManager's requestId.
				FullReporter.getInstance().reportFull("-1", initStartTime, initEndTime, String.valueOf(code), msg,"1", "", SCENE_INIT);

				// 成功：保存配置并继续预取号或登录
				saveConfigAndStart(cmccId, cmccKey, cuccId, cuccKey, ctccId, ctccKey,sdkappid,sdkappkey);
			}
		});
	}

	// ================= 预取号回调 =================

	private void setupPreLoginCallbacks() {
		PreLoginManager.getInstance().setPreLoginListener(new PreLoginManager.PreLoginListener() {

			@Override
			public void onPreLoginStart() {
				// LoginStart reads this flag to decide whether to park a login until the pre-login
				// finishes.
				preLoginInProgress = true;
				preLoginStartTime = String.valueOf(System.currentTimeMillis());
			}

			@Override
			public void onPreLoginFailed(int code, String msg) {
				preLoginInProgress = false;
				// Marks the cached outcome as failed, so pre-login calls inside the cache window
				// report 1023.
				preLoginAvailable = false;
				preLoginEndTime = String.valueOf(System.currentTimeMillis());
				if (code != 1008 && code != 1009
						&&code != 1020&&code != 1030) {
				ErrorReporter.getInstance().reportErrorType("LOGIN", String.valueOf(code), msg);

				FullReporter.getInstance().reportFull("-1", preLoginStartTime, preLoginEndTime, String.valueOf(code), msg, "0", "", SCENE_PRE_INIT);
				}
				// A failed pre-login does not stop a waiting login: LoginStart runs again and,
				// with initStatus 2, goes to startLogin.
				if (loginPending) {
					LoginStart();
				} else {
					notifyPreInitStatus(code, msg);
				}
			}

			@Override
			public void onPreLoginSuccess(int code, String msg, String accessCode,String operatortype) {
				preLoginInProgress = false;
				preLoginAvailable = true;
				preLoginEndTime = String.valueOf(System.currentTimeMillis());
				// 成功：记录数据，判断登录或回调授权
				FullReporter.getInstance().reportFull("-1", preLoginStartTime, preLoginEndTime, String.valueOf(code), msg,"1", "", SCENE_PRE_INIT);

				// 保存联通accessCode
				if (operatortype!=null) {
					if (operatortype.equals("CUCC")) {
						cuccAccessCode = accessCode;
					}
				}
				if (loginPending) {
					LoginStart();
				} else {
					notifyPreInitStatus(code, msg);
				}
			}
		});
	}

	// ================= 登录回调 =================

	private void setupLoginCallbacks() {
		LoginManager.getInstance().setLoginListener(new LoginManager.LoginListener() {

			@Override
			public void onLoginStart() {
				// Starting the timer here lets onLoginSuccess and onLoginFailed report the elapsed
				// time.
				loginStartTime = String.valueOf(System.currentTimeMillis());
				L.e("setLoginStatuslistener", "LoginStart------开始---->" + loginStartTime + "         " + loginCount);
				loginCount = loginCount + 1;

			}

			@Override
			public void onLoginFailed(int code, String msg) {
				//记录数据，回调登录失败
				loginEndTime = String.valueOf(System.currentTimeMillis());
				L.e("setLoginStatuslistener", "LoginFailEnd------失败---->" + loginEndTime + "         " + loginCount);

				notifyPhoneCode(code, msg);
				// 1016, 1017 and 1031 are raised by LoginStart itself and are left out of
				// reporting together with 1011 and 1013.
				if (code != 1011 && code != 1013
						&&code != 1031 && code != 1016&&code != 1017) {
					// 失败
					ErrorReporter.getInstance().reportErrorType("LOGIN", String.valueOf(code), msg);
					FullReporter.getInstance().reportFull("-1", loginStartTime, loginEndTime, String.valueOf(code), msg,"0", "", SCENE_LOGIN);

				}
			}

			@Override
			public void onLoginSuccess(int code, String msg, String data) {
				//记录数据，回调登录成功
				loginEndTime = String.valueOf(System.currentTimeMillis());
				notifyPhoneCode(code, msg);
				// Parses the timestamp strings; if onLoginStart never ran, the start is "0" and
				// the logged figure is the whole epoch time.
				L.e("setLoginStatuslistener", "LoginSuccessEnd-------成功--->" + (Long.parseLong(loginEndTime) - Long.parseLong(loginStartTime)) + "        " + loginCount);
				// 成功
				FullReporter.getInstance().reportFull("-1", loginStartTime, loginEndTime, String.valueOf(code), msg,"1", data, SCENE_LOGIN);
			}
		});
	}

	/**
	 * Stores the credentials and initialises LoginManager with the SDK pair before anything
	 * resumes, because startLogin relies on it. A waiting pre-login is resumed before a waiting
	 * login; the login then resumes from the pre-login callback, because loginPending stays set.
	 */
	private void saveConfigAndStart(String cmccid, String cmccKEY, String cuccid, String cuccKEY, String ctccid, String ctccKEY,String sdkAppId,String sdkAppKey) {
		this.sdkAppId = sdkAppId;
		this.sdkAppKey = sdkAppKey;
		this.cmccAppId = cmccid;
		this.cmccAppKey = cmccKEY;
		this.cuccAppId = cuccid;
		this.cuccAppKey = cuccKEY;
		this.ctccAppId = ctccid;
		this.ctccAppKey = ctccKEY;

		LoginManager.getInstance().init(context, sdkAppId, sdkAppKey, authnHelper);

		// 继续执行初始化前等待的预取号或登录
		if (preInitPending) {
			PreInitiaStart();
		} else if (loginPending) {
			LoginStart();
		}
	}

	/**
	 * 初始化回调
	 * @param code 状态编码
	 * @param msg 初始化返回消息
	 */
	private void notifyInitStatus(final int code, final String msg) {
		// With no listener set, the result is dropped.
		if (shanyanInitListener != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					shanyanInitListener.getInitStatus(code, msg);
				}
			});
		}
	}

	/**
	 * 预取号回调
	 * @param code 状态编码
	 * @param msg 预取号返回消息
	 */
	private void notifyPreInitStatus(final int code, final String msg) {
		if (shanyanPreInitiaListener != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					shanyanPreInitiaListener.getPreInitiaStatus(code, msg);
				}
			});
		}
	}

	/**
	 * 运营商回调
	 * @param code 状态编码
	 * @param result 运营商返回消息
	 */
	private void notifyPhoneCode(final int code, final String result) {
		if (oneKeyLoginListener != null) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					oneKeyLoginListener.getPhoneCode(code, result);
				}
			});
		}
	}

	/**
	 * 在主线程运行
	 * @param runnable 执行体
	 */
	private void runOnMainThread(Runnable runnable) {
		// Callbacks arrive on executor threads; they are posted to the main looper, and run inline
		// only when already on the main thread.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			// 已在主线程，直接执行
			runnable.run();
		} else {
			// 切换线程
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

}

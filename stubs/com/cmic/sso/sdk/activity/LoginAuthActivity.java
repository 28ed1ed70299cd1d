/*
 * Stand-in for the carriers' sign-in SDKs: the auth page. Shows the device's number masked, the
 * theme's texts, a privacy CheckBox, the views added for it and a login button that gets a token
 * from the carriers' token server; leaving the page is a cancel. Each named view carries its name
 * as its tag. A click on a named view goes to its added view's CustomInterface, and by operator to
 * the CUCC (RegisterManager, with a UiHandler) or CTCC (ShanYanRegistListener, with a
 * CtOauthHandler) listener of that name.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.CtOauthHandler;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.listener.ShanYanRegistListener;
import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.mobile.api.UiHandler;
import com.sdk.mobile.manager.RegisterManager;

import java.util.Map;

public class LoginAuthActivity extends Activity {
	public static final String EXTRA_OPERATOR = "operator";

	private AuthnHelper helper;
	private AuthThemeConfig theme;
	private String operator;
	private String number;
	private RelativeLayout body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = AuthnHelper.getInstance(this);
		theme = helper.getAuthThemeConfig() != null ? helper.getAuthThemeConfig() : new AuthThemeConfig.Builder().build();
		operator = getIntent().getStringExtra(EXTRA_OPERATOR);
		number = AuthnHelper.getNumber(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout nav = new RelativeLayout(this);
		nav.setBackgroundColor(theme.navColor);
		root.addView(nav, ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
		body = new RelativeLayout(this);
		root.addView(body, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ImageView back = image("oauth_back", theme.navReturnImgPath);
		nav.addView(back, at(dp(40), dp(40), -1, RelativeLayout.CENTER_VERTICAL));
		nav.addView(text(null, theme.navText, theme.navTextColor), at(-2, -2, -1, RelativeLayout.CENTER_IN_PARENT));
		if (!theme.logoHidden) {
			body.addView(image("test_image", theme.logoImgPath), at(dp(theme.logoWidthDip), dp(theme.logoHeightDip), theme.logoOffsetY, 0));
		}
		body.addView(text("auth_number", mask(number), theme.numberColor), at(-2, -2, theme.numFieldOffsetY, 0));
		if (!theme.switchAccHidden) {
			body.addView(text("auth_switch", "切换账号", theme.switchAccTextColor), at(-2, -2, theme.numFieldOffsetY + 30, 0));
		}
		Button login = new Button(this);
		login.setTag("auth_login_button");
		login.setText(theme.logBtnText);
		login.setTextColor(theme.logBtnTextColor);
		int bg = drawable(theme.logBtnImgPath);
		if (bg != 0) {
			login.setBackgroundResource(bg);
		}
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		body.addView(login, at(dp(280), dp(45), theme.logBtnOffsetY, 0));
		body.addView(text(null, slogan(), theme.sloganTextColor), at(-2, -2, theme.sloganOffsetY, 0));

		LinearLayout privacy = new LinearLayout(this);
		CheckBox box = new CheckBox(this);
		box.setTag("auth_privacy");
		box.setChecked(true);
		privacy.addView(box);
		privacy.addView(text(null, "登录即同意", theme.clauseBaseColor));
		if (theme.clauseOneName != null) {
			privacy.addView(text("service_and_privacy_caohua", "《" + theme.clauseOneName + "》", theme.clauseColor));
		}
		privacy.addView(text("tv_telecom_agreement_custom", terms(), theme.clauseColor));
		RelativeLayout.LayoutParams p = at(-2, -2, -1, RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.bottomMargin = dp(theme.privacyOffsetY);
		body.addView(privacy, p);

		for (Map.Entry<String, AuthRegisterViewConfig> e : helper.getAuthRegistViewConfigs().entrySet()) {
			View view = e.getValue().view;
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			named(view, e.getKey());
			(e.getValue().rootViewId == 1 ? nav : body).addView(view);
		}
		setContentView(root);
	}

	private void login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String token = AuthnHelper.requestToken(number, helper.getTimeoutSeconds());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (token == null) {
							helper.finishLogin(AuthnHelper.RESULT_FAILED, "获取token失败");
						} else {
							helper.finishLogin(AuthnHelper.RESULT_OK, token);
						}
						finish();
					}
				});
			}
		}).start();
	}

	/** Leaving the page before a token is a cancel. */
	@Override
	public void finish() {
		helper.finishLogin(AuthnHelper.RESULT_CANCELLED, "用户取消");
		super.finish();
	}

	private void click(View view, String name) {
		AuthRegisterViewConfig config = helper.getAuthRegistViewConfigs().get(name);
		if (config != null && config.customInterface != null) {
			config.customInterface.onClick(this);
			return;
		}
		if ("CUCC".equals(operator)) {
			OnCustomViewListener l = RegisterManager.getInstance().getCustomViewListener(name);
			if (l != null) {
				l.onClick(view, new UiHandler(this));
				return;
			}
		} else if ("CTCC".equals(operator)) {
			ShanYanCustomInterface l = ShanYanRegistListener.getInstance().getCustomViewListener(name);
			if (l != null) {
				l.onClick(view, new CtOauthHandler());
				return;
			}
		}
		if ("oauth_back".equals(name) || "auth_switch".equals(name)) {
			finish();
		} else if ("service_and_privacy_caohua".equals(name) && theme.clauseOneUrl != null) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(theme.clauseOneUrl)));
		}
	}

	private View named(final View view, final String name) {
		if (name != null) {
			view.setTag(name);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click(view, name);
				}
			});
		}
		return view;
	}

	private TextView text(String name, String value, int color) {
		TextView view = new TextView(this);
		view.setText(value);
		view.setTextColor(color);
		return (TextView) named(view, name);
	}

	private ImageView image(String name, String drawableName) {
		ImageView view = new ImageView(this);
		int id = drawable(drawableName);
		if (id != 0) {
			view.setImageResource(id);
		}
		return (ImageView) named(view, name);
	}

	private int drawable(String name) {
		return name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
	}

	/** Layout params: width, height, top margin in dp (-1: none) and a rule; centred across otherwise. */
	private RelativeLayout.LayoutParams at(int width, int height, int topDp, int rule) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.addRule(rule == 0 ? RelativeLayout.CENTER_HORIZONTAL : rule);
		if (topDp >= 0) {
			p.topMargin = dp(topDp);
		}
		return p;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	static String mask(String number) {
		String digits = number == null ? "" : number.replaceAll("\\D", "");
		if (digits.length() > 11) {
			digits = digits.substring(digits.length() - 11);
		}
		return digits.length() < 8 ? digits : digits.substring(0, 3) + "****" + digits.substring(digits.length() - 4);
	}

	private String slogan() {
		return "CUCC".equals(operator) ? "中国联通提供认证服务" : "CTCC".equals(operator) ? "天翼账号提供认证服务" : "中国移动提供认证服务";
	}

	private String terms() {
		return "CUCC".equals(operator) ? "《联通统一认证服务条款》" : "CTCC".equals(operator) ? "《天翼账号服务与隐私协议》" : "《中国移动认证服务条款》";
	}
}

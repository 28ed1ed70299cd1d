/*
 * Builds a test screen with one button per SDK entry point and a result text view below them. It
 * registers the game's FusionSDKListener with UsLocalSaveHelper before the channel adapter's
 * initSDK runs. One-key, SMS and register logins report through a LoginCallBack from shown(),
 * which tags each line with its label. Channel login, pay, logout and exit results arrive through
 * the fusion listener instead.
 */
package com.weldeno.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.baseadapter.BaseAdapterFactory;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.pay.PayHelper;
import com.weldeno.api.LoginCallBack;
import com.weldeno.moduel.login.OneKeyLoginHelper;
import com.weldeno.moduel.login.RegisterDialog;
import com.weldeno.moduel.login.SmsLoginDialog;

import org.json.JSONObject;

/**
 * A game's screen, calling the SDK the way a game does: each button starts one entry point, and
 * each result that comes back is shown in the text at the bottom (id android.R.id.text1).
 */
public class ExampleActivity extends Activity {
    /**
     * Holds the buttons in the order they are added, with the result view added last so it sits at
     * the bottom.
     */
    private LinearLayout buttons;
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        screen = new TextView(this);
        // ExampleLauncher finds the result view by this id.
        screen.setId(android.R.id.text1);
        // addButton also sets each button's tag to its label, and the launcher finds buttons by
        // that tag.
        addButton("一键登录", v -> OneKeyLoginHelper.getInstance().login(this, shown("一键登录")));
        addButton("短信登录", v -> SmsLoginDialog.show2(this, shown("短信登录")));
        addButton("注册", v -> new RegisterDialog(this, shown("注册")).showDialog());
        addButton("渠道登录", v -> BaseAdapterFactory.getAdapter().login(this, null));
        addButton("支付", v -> pay());
        buttons.addView(screen);
        setContentView(buttons);

        OneKeyLoginHelper.getInstance().initSdk(this);
        UsLocalSaveHelper.getInstance().setUsListener(new FusionSDKListener() {
            public void onInitSuccess() { show("渠道初始化完成"); }
            public void onLoginSuccess(JSONObject account) { show("渠道登录: " + account); }
            public void onLoginFailed(int type, int code, String msg) { show("渠道登录失败: " + code + " " + msg); }
            public void onPaySuccess(String orderId) { show("支付成功: " + orderId); }
            public void onPayFailed(int type, int code, String msg) { show("支付失败: " + code + " " + msg); }
            public void onLogout() { show("已登出"); }
            public void onExit() { show("退出"); }
        });
        BaseAdapterFactory.getAdapter().initSDK(this);
    }

    /**
     * pay() puts nothing on the screen itself. A line appears only if the listener's onPaySuccess
     * or onPayFailed is called.
     */
    private void pay() {
        FsPayParams params = new FsPayParams();
        params.setGoodsId("gem60");
        params.setGoodsName("60钻石");
        params.setGoodsDesc("60钻石");
        params.setGoodsCount(1);
        params.setPayMoney(6);
        params.setExchangeGoldRate(10);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(1);
        role.setServerName("一区");
        role.setRoleID("r1001");
        role.setRoleName("勇者");
        role.setRoleLevel(12);
        PayHelper.pay(this, params, role);
    }

    /**
     * Builds a callback whose lines all start with the given label. For example, way "注册" failing
     * with "x" shows "注册失败: x". historyToken is never shown.
     */
    private LoginCallBack shown(final String way) {
        return new LoginCallBack() {
            public void success(String account, String token, String historyToken) {
                show(way + ": 账号 " + account + ", token " + token);
            }

            public void failed(String msg) {
                show(way + "失败: " + msg);
            }

            public void exit() {
                show(way + ": 退出");
            }
        };
    }

    /**
     * The tag equals the text, so findViewWithTag("支付") returns this button.
     */
    private void addButton(String text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(text);
        button.setOnClickListener(click);
        buttons.addView(button);
    }

    /**
     * Each call adds exactly one screen line unless the text itself contains a newline.
     * ExampleLauncher counts lines by splitting on "\n".
     */
    private void show(String line) {
        screen.append(line + "\n");
    }
}

/*
 * Shows the SMS login dialog from the layout named by getLayoutName. initViews wires its three
 * controls to click listeners that read the dialog's package-private fields. The SMS button sends
 * through smsHelper; the other-login link and a failed SMS result both go through
 * showOtherLoginDialog; the protocol link opens the agreement.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.api.LoginCallBack;
import com.weldeno.base.BaseDialog2;

/**
 * 短信登录弹窗
 * 支持切换到其他登录方式
 */
public class SmsLoginDialog extends BaseDialog2 {

    private LinearLayout smsLoginButton;
    private TextView otherLoginButton;
    private TextView protocolLinkView;
    CheckBox protocolCheckBox;
    Activity activity;
    LoginCallBack callBack;
    /**
     * Created once per dialog with its activity, so every send from this dialog uses the same
     * sender.
     */
    SmsRegisterSender smsHelper;

    public SmsLoginDialog(Activity activity, LoginCallBack callBack) {
        super(activity);
        this.activity = activity;
        this.callBack = callBack;
        smsHelper = new SmsRegisterSender(activity);
    }

    @Override
    protected void initViews() {
        // Views are looked up by resource name and then cast, so each name must exist in the
        // layout with the matching view type.
        smsLoginButton = (LinearLayout) findViewByName("ch_sms_login_btn");
        otherLoginButton = (TextView) findViewByName("ch_other_login");
        protocolCheckBox = (CheckBox) findViewByName("ch_user_protocol");
        protocolLinkView = (TextView) findViewByName("ch_user_protocol_btn");

        smsLoginButton.setOnClickListener(new SmsLoginClickListener(this));
        otherLoginButton.setOnClickListener(new OtherLoginClickListener(this));
        protocolLinkView.setOnClickListener(new ProtocolClickListener(this));
    }

    @Override
    public String getLayoutName() {
        return "ch_dialog_sms_login";
    }

    /**
     * 切换到其他登录方式
     */
    final void showOtherLoginDialog() {
        BaseLoginDialog dialog = DialogFactory.createLoginDialog(activity, callBack);
        // Unlike fallbackToSmsLogin, this sets mode OTHER before showing. The mode is set even when
        // the dialog is already displayed.
        dialog.setMode(BaseLoginDialog.LoginType.OTHER);
        if (!dialog.isDisplayed()){
            dialog.display();
        }
    }

    /**
     * 显示短信登录弹窗
     **/
    public static void show2(Activity activity, LoginCallBack callBack) {
        // Each call builds and shows a new dialog bound to the given activity and callback.
        SmsLoginDialog dialog = new SmsLoginDialog(activity, callBack);
        dialog.show();
    }
}

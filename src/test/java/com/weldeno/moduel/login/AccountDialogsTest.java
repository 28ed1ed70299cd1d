/*
 * Exercises the account login dialogs and AccountApi against the stub server under Robolectric.
 * Views are found by resource id name, filled by setting text and pressed with clicks; outcomes
 * are read from toasts, started activities, sent SMS parameters and the dialogs DialogFactory
 * hands back. Results from the game LoginCallBack and from the API ResultCallback both go into one
 * list that last() consumes oldest first. setUp resets DialogFactory's cached dialog and the
 * static login type to SMS so every test starts from the same dialog state.
 */
package com.weldeno.moduel.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldeno.account.AccountManager;
import com.weldeno.account.AccountStore;
import com.weldeno.api.LoginCallBack;
import com.weldeno.net.ResultCallback;
import com.weldeno.utils.AppContextHolder;
import com.weldeno.utils.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    static final String PHONE = "13912345678";
    StubServer server;
    Application app;
    Activity activity;
    /**
     * A game success adds "ok:account:history", where history is compared to the saved autoToken;
     * an API success adds "ok:" plus the current username, a failure "code:msg"; failed and exit
     * add nothing.
     */
    final List<String> results = new ArrayList<>();
    final LoginCallBack game = new LoginCallBack() {
        public void success(String account, String token, String history) {
            results.add("ok:" + account + ":" + history);
        }

        public void failed(String msg) {
        }

        public void exit() {
        }
    };
    final ResultCallback<String> api = new ResultCallback<String>() {
        public void onSuccess(String r) {
            results.add("ok:" + AccountManager.getInstance().getUsername());
        }

        public void onFailure(int code, String msg) {
            results.add(code + ":" + msg);
        }
    };

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.set(app);
        // Clears the dialog DialogFactory keeps, because while one is displayed the factory hands
        // that same instance back and it would leak between tests.
        ReflectionHelpers.setStaticField(DialogFactory.class, "last", null);
        BaseLoginDialog.currentType = BaseLoginDialog.LoginType.SMS;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each of up to 400 rounds sleeps 10 ms for server threads and advances the main looper clock
     * by 100 ms, so delayed posts such as retry timers fire quickly; the final assert fails the
     * test on timeout.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Removes the oldest result, so successive calls read results in the order they arrived.
     */
    String last() throws InterruptedException {
        await(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Tests address views only by their resource id name, resolved at run time against the app's
     * package.
     */
    View view(Dialog d, String name) {
        return d.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    void click(Dialog d, String name) {
        view(d, name).performClick();
        // Idling after the click lets handlers the click posted run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(Dialog d, String name, String text) {
        ((TextView) view(d, name)).setText(text);
    }

    String text(Dialog d, String name) {
        return ((TextView) view(d, name)).getText().toString();
    }

    /**
     * Returns the data URI of the next activity the dialog started, which shows which web page a
     * link opened.
     */
    String opened() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /**
     * The user protocol box must be ticked or the send button only shows a toast, as the first SMS
     * test checks.
     */
    SmsLoginDialog smsLogin() {
        SmsLoginDialog.show2(activity, game);
        SmsLoginDialog d = (SmsLoginDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) view(d, "ch_user_protocol")).setChecked(true);
        click(d, "ch_sms_login_btn");
        return d;
    }

    @Test
    public void smsLoginLogsThePhonesAccountIn() throws Exception {
        SmsManager sms = SmsManager.getDefault();
        // The subscription id field is set reflectively on the default SmsManager before any send.
        ReflectionHelpers.setField(sms, "mSubId", 1);
        SmsLoginDialog.show2(activity, game);
        Dialog d = ShadowDialog.getLatestDialog();
        // With the protocol unticked, a toast appears and no SMS is sent.
        click(d, "ch_sms_login_btn");
        assertEquals("请同意星河手游用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sms).getLastSentTextMessageParams());
        d = smsLogin();
        ShadowSmsManager.TextSmsParams sent = shadowOf(sms).getLastSentTextMessageParams();
        assertEquals("1069000012", sent.getDestinationAddress());
        // Simulates the SMS reaching the server by calling the gateway with the phone as sender
        // and the sent text URL-encoded; firing the sent intent with RESULT_OK then lets the
        // dialog log in.
        new URL(server.url() + "/sms/gateway?from=" + PHONE + "&text=" + URLEncoder.encode(sent.getText(), "UTF-8")).openStream().close();
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        String r = last();
        assertEquals("ok:" + PHONE + ":" + AccountStore.findAccount(app, PHONE).autoToken, r);
        assertFalse(d.isShowing());
    }

    @Test
    public void smsLoginFailuresOpenTheLoginDialog() throws Exception {
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        SmsLoginDialog d = smsLogin();
        // Firing the sent intent without a gateway delivery leaves the SMS unconfirmed: a toast
        // appears, the retry count reaches 2 and the login dialog shows in mode 64.
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
        await(() -> "短信尚未送达".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, d.smsHelper.retryCount);
        BaseLoginDialog login = DialogFactory.createLoginDialog(activity, game);
        assertTrue(login.isDisplayed());
        assertEquals(64, login.mode);
        login.close();

        d = smsLogin();
        // Advancing the clock 10 s without firing the sent intent ends in the registration failure
        // toast and closes the SMS dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("短信注册失败,请使用其他方式注册登", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        DialogFactory.createLoginDialog(activity, game).close();

        SmsLoginDialog.show2(activity, game);
        d = (SmsLoginDialog) ShadowDialog.getLatestDialog();
        // The protocol link opens the protocol page; the other-login button closes this dialog and
        // leaves the login dialog in mode 64.
        click(d, "ch_user_protocol_btn");
        assertTrue(opened().endsWith("/wap/protocol"));
        click(d, "ch_other_login");
        assertFalse(d.isShowing());
        assertEquals(64, DialogFactory.createLoginDialog(activity, game).mode);
    }

    @Test
    public void loginDialogLogsInByPasswordAndSavedAccount() throws Exception {
        server.accounts.create("player01", null, CryptoUtils.encrypt("secret1"), null);
        BaseLoginDialog d = DialogFactory.createLoginDialog(activity, game);
        d.display();
        // While displayed, the factory returns the same login dialog rather than building another.
        assertSame(d, DialogFactory.createLoginDialog(activity, game));
        // The SMS panel shows first because setUp set the login type to SMS; the other-login
        // button hides it.
        assertEquals(View.VISIBLE, view(d, "ch_login_sms_panel").getVisibility());
        click(d, "ch_login_other");
        assertEquals(View.GONE, view(d, "ch_login_sms_panel").getVisibility());
        type(d, "ch_login_edit_user", "player01");
        type(d, "ch_login_edit_pwd", "wrong11");
        click(d, "ch_login_btn");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(d, "ch_login_edit_pwd", "secret1");
        click(d, "ch_login_btn");
        String r = last();
        assertEquals("ok:player01:" + AccountStore.findAccount(app, "player01").autoToken, r);
        assertFalse(d.isDisplayed());

        // The account dialog is prefilled with the saved username, and logging in there leaves the
        // server's and the local autoToken equal.
        d = DialogFactory.createAccountDialog(activity, game);
        d.display();
        assertEquals("player01", text(d, "ch_login_edit_user"));
        click(d, "ch_login_btn");
        String autoToken = server.accounts.findByName("player01").autoToken;
        assertEquals("ok:player01:" + autoToken, last());
        assertEquals(autoToken, AccountStore.findAccount(app, "player01").autoToken);

        d = DialogFactory.createSmsLoginDialog(activity, game);
        d.display();
        click(d, "ch_login_sms_btn");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SmsLoginDialog);
        d = DialogFactory.createAccountDialog(activity, game);
        d.display();
        click(d, "ch_login_register");
        // Register from the account dialog opens a RegisterDialog with login type 4.
        assertEquals(4, ((RegisterDialog) ShadowDialog.getLatestDialog()).loginType);
    }

    /**
     * Waits until the dialog has filled in its own generated username before returning it.
     */
    RegisterDialog register(short loginType) throws InterruptedException {
        RegisterDialog r = new RegisterDialog(activity, game);
        r.setLoginType(loginType);
        r.showDialog();
        await(() -> !r.usernameInput.getText().toString().isEmpty());
        return r;
    }

    @Test
    public void registrationSavesTheAccountAndItsPicture() throws Exception {
        RegisterDialog r = register(BaseLoginDialog.LoginType.ACCOUNT);
        String name = text(r, "ch_dialog_login_edit_user");
        assertTrue(server.accounts.findByName(name) == null);
        // The checkbox is ticked only after the first case, so that case fails on the agreement;
        // later cases then hit name length, password length and illegal characters in turn.
        String[][] bad = {{"", "goodpw1", "请阅读并同意用户协议"}, {"abc", "goodpw1", "用户名需要输入5-12位"},
                {name, "12345", "密码需要输入6-16位"}, {name, "abc#def", "密码包含非法字符"}};
        for (String[] c : bad) {
            // An empty name cell means the generated name is typed.
            type(r, "ch_dialog_login_edit_user", c[0].isEmpty() ? name : c[0]);
            type(r, "ch_dialog_login_edit_pwd", c[1]);
            click(r, "ch_dialog_login_entergame");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            ((CheckBox) view(r, "ch_dialog_login_cbx")).setChecked(true);
        }
        // A name already on the server is refused by the server, so its toast is awaited rather
        // than read at once.
        server.accounts.create("taken01", null, "x", null);
        type(r, "ch_dialog_login_edit_user", "taken01");
        type(r, "ch_dialog_login_edit_pwd", "goodpw1");
        click(r, "ch_dialog_login_entergame");
        await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        type(r, "ch_dialog_login_edit_user", name);
        click(r, "ch_dialog_login_entergame");
        assertTrue(last().startsWith("ok:" + name + ":"));
        // The stored password is the encrypted form; a CaptureDialog then shows the credentials
        // and writes a non-empty picture to capturePath.
        assertEquals(CryptoUtils.encrypt("goodpw1"), AccountStore.findAccount(app, name).password);
        CaptureDialog c = (CaptureDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(c, "ch_capture_account").contains(name) && text(c, "ch_capture_password").contains("goodpw1"));
        await(() -> c.capturePath != null);
        assertTrue(new File(c.capturePath).length() > 0);

        // The server address points at an unreachable port only while the SMS-type dialog opens
        // and is restored right after, so the later operate click runs against the stub server and
        // must change the generated name.
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        r = register(BaseLoginDialog.LoginType.SMS);
        System.setProperty("sdk.server", server.url());
        String first = text(r, "ch_dialog_login_edit_user");
        click(r, "ch_dialog_login_operate");
        RegisterDialog r2 = r;
        await(() -> !first.equals(r2.usernameInput.getText().toString()));
        click(r, "ch_dialog_login_del");
        assertEquals("", text(r, "ch_dialog_login_edit_user") + text(r, "ch_dialog_login_edit_pwd"));
        click(r, "ch_dialog_login_cbx_item");
        assertTrue(opened().endsWith("/wap/agreement"));
        // Going back opens the login dialog in a mode tied to the login type: 1 after an SMS-type
        // registration, 4 after an account-type one.
        click(r, "ch_dialog_login_title_back");
        assertFalse(r.isShowing());
        assertEquals(1, DialogFactory.createLoginDialog(activity, game).mode);
        click(register(BaseLoginDialog.LoginType.ACCOUNT), "ch_dialog_login_title_back");
        assertEquals(4, DialogFactory.createLoginDialog(activity, game).mode);
    }

    @Test
    public void passwordResetReplacesTheOldPassword() throws Exception {
        server.accounts.create("resetme1", null, CryptoUtils.encrypt("oldpass1"), null);
        AccountApi.normalLogin("resetme1", CryptoUtils.encrypt("oldpass1"), api);
        assertEquals("ok:resetme1", last());
        ResetPasswordDialog.showResetPrompt(activity, "resetme1");
        Dialog p = ShadowDialog.getLatestDialog();
        // Cancel only closes the prompt; confirm opens the password form.
        click(p, "ch_dialog_cancel");
        assertFalse(p.isShowing());
        ResetPasswordDialog.showResetPrompt(activity, "resetme1");
        click(ShadowDialog.getLatestDialog(), "ch_dialog_confirm");
        Dialog d = ShadowDialog.getLatestDialog();
        // The checks run in order: empty password, missing confirmation, then mismatched
        // confirmation.
        String[][] cases = {{"", "", "请输入密码"}, {"newpass1", "", "请确认密码"}, {"newpass1", "newpass2", "请输入相同密码"}};
        for (String[] c : cases) {
            type(d, "ch_register_alert_edit1", c[0]);
            type(d, "ch_register_alert_edit2", c[1]);
            click(d, "ch_dialog_confirm");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(d, "ch_register_alert_edit2", "newpass1");
        click(d, "ch_dialog_confirm");
        // After a successful reset the form closes; the old password then gives 1004 and the new
        // one logs in.
        await(() -> !d.isShowing());
        AccountApi.normalLogin("resetme1", CryptoUtils.encrypt("oldpass1"), api);
        assertEquals("1004:密码错误", last());
        AccountApi.normalLogin("resetme1", CryptoUtils.encrypt("newpass1"), api);
        assertEquals("ok:resetme1", last());
    }

    @Test
    public void accountApiCallsSaveTheAccountOrGiveTheServersError() throws Exception {
        String name = AccountApi.fastRegister();
        // A fast-registered name is "wd" followed by eight digits.
        assertTrue(name.matches("wd\\d{8}"));
        AccountApi.normalRegister(name, CryptoUtils.encrypt("pass123"), api);
        assertEquals("ok:" + name, last());
        AccountApi.normalRegister(name, CryptoUtils.encrypt("pass123"), api);
        assertEquals("1002:用户名已存在", last());
        // An unknown auto token is refused with 1005, while the token saved locally at
        // registration logs in.
        AccountApi.autoLogin(name, "not-given", api);
        assertEquals("1005:登录已失效,请重新登录", last());
        AccountApi.autoLogin(name, AccountStore.findAccount(app, name).autoToken, api);
        assertEquals("ok:" + name, last());
        // Verifying binds the phone to the account on the server; an account the server does not
        // know gives 1007.
        AccountApi.verifyCode(name, "13700001111", api);
        assertEquals("ok:" + name, last());
        assertEquals("13700001111", server.accounts.findByName(name).phone);
        AccountApi.verifyCode("nobody01", "13700002222", api);
        assertEquals("1007:账号不符", last());
        // A third-party login of type 1 with id qq123 creates account "tp1_qq123", whose local
        // password equals the server's hash; an empty token gives 1006.
        AccountApi.thirdLogin(1, "qq123", "tptoken", "nick", api);
        assertEquals("ok:tp1_qq123", last());
        assertEquals(server.accounts.findByName("tp1_qq123").passwordHash, AccountStore.findAccount(app, "tp1_qq123").password);
        AccountApi.thirdLogin(1, "qq123", "", "nick", api);
        assertEquals("1006:第三方授权失败", last());
        AccountApi.normalLogin("nobody01", "x", api);
        assertEquals("1003:账号不存在", last());
    }
}

/*
 * Robolectric tests that drive OneKeyLoginHelper through initialisation, the carriers' auth page
 * and its fallbacks. They check what reaches the game's LoginCallBack, AccountStore,
 * AccountManager, dialogs and toasts. Each test sets up the phone through Device, gets a fresh
 * StubServer in setUp, and calls init() before login(). init() waits for the pre-fetch result, and
 * login() waits for the auth page's Intent and builds that LoginAuthActivity so its views can be
 * clicked. Asynchronous work is awaited with waitFor, and tearDown() dismisses dialogs so each
 * phase of a test sees only its own.
 */
package com.weldeno.moduel.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.weldeno.account.AccountManager;
import com.weldeno.account.AccountStore;
import com.weldeno.api.LoginCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testsupport.Device;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginHelperTest {
    final Application app = RuntimeEnvironment.getApplication();
    final OneKeyLoginHelper helper = OneKeyLoginHelper.getInstance();
    StubServer server;
    Activity game;
    /**
     * The three strings of the last successful login (account, token, history token); it stays
     * null until callBack.success runs, which the failure checks rely on.
     */
    String[] success;

    /**
     * Only success records anything; failed and exit are ignored, so failures are checked through
     * toasts and the fallback login dialog instead.
     */
    final LoginCallBack callBack = new LoginCallBack() {
        public void success(String account, String token, String historyToken) {
            success = new String[]{account, token, historyToken};
        }

        public void failed(String msg) {
        }

        public void exit() {
        }
    };

    @Before
    public void setUp() {
        // A new StubServer for every test; tests compare the returned token and autoToken with its
        // accounts and build expected links from its url().
        server = StubServer.start();
        // setup() takes the host activity through create, start and resume, so the helper can show
        // dialogs and start activities from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // ShadowDialog keeps every dialog shown so far, so dismissing them all here lets the
        // checks below start clean, since they count only dialogs still showing; tests also call
        // this between phases.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /**
     * Polls for up to 10000 ms. Each round idles the main looper so posted callbacks run, then
     * sleeps 10 ms so background threads, such as the auth page's token request, can progress. It
     * returns quietly on timeout, so each caller asserts the condition afterwards; an interrupt
     * becomes an AssertionError.
     */
    static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Readies the phone for that operator code and number and starts the SDK. It then installs a
     * pre-init listener that hands the result to a PreInitStatusListener over the helper and
     * raises a flag, and blocks until the flag is set. A one-element array holds the flag because
     * the lambda can only capture effectively final locals.
     */
    void init(String mccMnc, String number) {
        Device.ready(mccMnc, number);
        helper.initSdk(app);
        boolean[] fetched = new boolean[1];
        PreInitStatusListener listener = new PreInitStatusListener(helper);
        OneKeyLoginManager.getInstance().setShanyanPreInitiaListener((code, msg) -> {
            listener.getPreInitiaStatus(code, msg);
            fetched[0] = true;
        });
        waitFor(() -> fetched[0]);
    }

    /** login() and the auth page that it opens. */
    LoginAuthActivity login() {
        helper.login(game, callBack);
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the lambda keeps it in started
        // instead of asking twice; if none comes in time, started[0] stays null and the next line
        // fails.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginAuthActivity.class.getName(), started[0].getComponent().getClassName());
        // The page is built from the very Intent the helper sent, so its extras, such as the
        // operator, reach onCreate.
        return Robolectric.buildActivity(LoginAuthActivity.class, started[0]).setup().get();
    }

    static void click(Activity page, String name) {
        // The auth page tags each named view with its name, and performClick runs its listener as
        // a tap would; a name that no view carries throws NullPointerException here.
        page.getWindow().getDecorView().findViewWithTag(name).performClick();
    }

    boolean loginDialogShown() {
        // Counts BaseLoginDialog instances still showing; more than one fails the test at once,
        // which is how the tests check that a fallback opens the dialog only once.
        long n = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BaseLoginDialog && d.isShowing()).count();
        assertTrue(n <= 1);
        return n == 1;
    }

    boolean anyDialogShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test
    public void initFollowsInitAndPreFetch() {
        // a pre-fetch that fails (no number, no access code) clears it after init succeeded
        init("46000", null);
        assertFalse(helper.isInitialized());
        // A second init on the same helper, now with a number, sets the flag again, so it follows
        // the latest pre-fetch result.
        init("46000", "13800000001");
        assertTrue(helper.isInitialized());
    }

    @Test
    public void oneKeyLoginSavesAndReportsTheAccount() {
        // 46001 is the CUCC code, as Device.operator describes it.
        init("46001", "13800000002");
        LoginAuthActivity page = login();
        // A dialog is already up while the auth page shows; the last check expects it gone once
        // login succeeds.
        assertTrue(anyDialogShown());
        // The button runs the page's token request on its own thread, so the result is awaited.
        click(page, "auth_login_button");
        waitFor(() -> success != null);
        assertNotNull(success);
        assertEquals("13800000002", success[0]);
        AccountRecord saved = AccountStore.findAccount(app, "13800000002");
        // Trace: the account reported is the phone number itself. The token is the one StubServer
        // holds for that phone. The history token is the autoToken saved locally, which also
        // matches the server's.
        assertEquals(server.accounts.findByPhone("13800000002").token, success[1]);
        assertEquals(saved.autoToken, success[2]);
        assertEquals(server.accounts.findByPhone("13800000002").autoToken, saved.autoToken);
        assertEquals("13800000002", AccountManager.getInstance().getUsername());
        assertFalse(anyDialogShown());
    }

    @Test
    public void failuresFallBackToTheLoginDialogOnce() throws Exception {
        init("46000", "13800000003");
        for (int i = 0; i < 3; i++) {
            helper.login(game, callBack); // the second and third within a second: 1031
        }
        // Two toasts, one for each refused call.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请求频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Two refusals, but only one login dialog, which loginDialogShown asserts.
        assertTrue(loginDialogShown());
        // Drops the Intent of the first call's auth page, so the later login() waits for its own.
        shadowOf(app).clearNextStartedActivities();
        tearDown();

        // the server refuses a token that the carriers never gave out
        helper.handleAuthResult("{\"appId\":\"wd10001\",\"accessToken\":\"never-given\"}");
        waitFor(this::loginDialogShown);
        assertTrue(loginDialogShown());
        assertEquals("一键登录验证失败", ShadowToast.getTextOfLatestToast());
        // A refused token must not reach the game's callback.
        assertNull(success);
        tearDown();

        // the auth page's "其他方式登录"
        Thread.sleep(1000);
        LoginAuthActivity page = login();
        // None of the page's own views carries this tag, so it comes from the page's register-view
        // configs, which the page adds to its title bar or body.
        assertEquals("其他方式登录", ((android.widget.TextView) page.getWindow().getDecorView().findViewWithTag("umcskd_authority_finish")).getText());
        click(page, "umcskd_authority_finish");
        assertTrue(loginDialogShown());
    }

    @Test
    public void authPageCustomViewsByOperator() throws Exception {
        init("46001", "13800000004");
        LoginAuthActivity page = login();
        click(page, "service_and_privacy_caohua");
        // The protocol link opens StubServer's protocol page, for CUCC here and for CTCC after the
        // switch below.
        assertEquals(server.url() + "/wap/protocol", shadowOf(app).getNextStartedActivity().getDataString());
        // The back arrow closes the page, and leaving it without a token falls back to the login
        // dialog.
        click(page, "oauth_back");
        assertTrue(page.isFinishing());
        assertTrue(loginDialogShown());
        tearDown();

        // Lets a second pass so this login is not refused as too frequent.
        Thread.sleep(1000);
        // Only the SIM and network operator change to CTCC; the rest of the phone state and the
        // earlier init stay.
        Device.operator("46011");
        page = login();
        click(page, "service_and_privacy_caohua");
        assertEquals(server.url() + "/wap/protocol", shadowOf(app).getNextStartedActivity().getDataString());
        click(page, "tv_telecom_agreement_custom");
        // The CTCC terms link is started from the game activity, not the application, and the page
        // stays open.
        Intent terms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://e.189.cn/sdk/agreement/detail.do?hidetop=true", terms.getDataString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void networkStateNeedsTypeTwoAndANetwork() {
        init("46000", "13800000005");
        // "2" with an active network counts as ready. "1" does not, and neither does "2" once
        // Device.network(-1) removes the active network.
        helper.updateNetworkState("2");
        assertTrue(helper.isNetworkReady());
        helper.updateNetworkState("1");
        assertFalse(helper.isNetworkReady());
        Device.network(-1);
        helper.updateNetworkState("2");
        assertFalse(helper.isNetworkReady());
    }
}

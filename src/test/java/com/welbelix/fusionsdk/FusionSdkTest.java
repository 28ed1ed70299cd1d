/*
 * Drives the fusion SDK adapter end to end under Robolectric against a local stub server,
 * recording every listener callback as one string in a shared list and asserting on that list.
 * setUp starts the server, builds an activity, installs the recording listener and only then
 * fetches the adapter; each test calls adapter or channel methods and polls the main looper until
 * enough events have arrived. The CHPlatform singleton plays the channel side: tests set its flags
 * and read back what the adapter handed it. Most tests call init() first, which consumes and
 * clears the init event so later events are read from index zero.
 */
package com.welbelix.fusionsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.caohua.mwsdk.*;
import com.welbelix.fusionsdk.baseadapter.*;
import com.welbelix.fusionsdk.entity.*;
import com.welbelix.fusionsdk.helper.*;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.pay.PayHelper;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.*;

@RunWith(RobolectricTestRunner.class)
public class FusionSdkTest {
    /**
     * Callbacks may arrive on worker threads while the test thread reads the size, hence a
     * copy-on-write list; each entry is space separated so tests can split out uid and token.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * The same singleton serves every test, so tests that read its state (role info, lifecycle)
     * reset it first.
     */
    private final CHPlatform channel = CHPlatform.getInstance();
    private StubServer server;
    private Activity activity;
    private IAdapter adapter;

    @Before
    public void setUp() {
        // A fresh stub server per test; tests look up issued tokens and created orders through
        // server.fusion.
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A login is recorded as "login <uid> <token>", and a failure as its type, code and
        // message, which is the exact shape the assertions compare against.
        UsLocalSaveHelper.getInstance().setUsListener(new FusionSDKListener() {
            public void onInitSuccess() { got.add("init"); }
            public void onLoginSuccess(JSONObject a) { got.add("login " + a.optString("uid") + " " + a.optString("token")); }
            public void onLoginFailed(int t, int c, String m) { got.add("loginFailed " + t + " " + c + " " + m); }
            public void onPaySuccess(String id) { got.add("paid " + id); }
            public void onPayFailed(int t, int c, String m) { got.add("payFailed " + t + " " + c + " " + m); }
            public void onLogout() { got.add("logout"); }
            public void onExit() { got.add("exit"); }
        });
        adapter = BaseAdapterFactory.getAdapter();
    }

    /**
     * Polls up to 500 rounds of 20 ms, about 10 s, draining the main looper each round so posted
     * callbacks run; the final assert makes a timeout fail the test instead of returning quietly.
     */
    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    private void waitFor(int events) {
        waitFor(() -> got.size() >= events);
    }

    /**
     * Consumes the init event and clears the list, so the first event of the test proper lands at
     * index 0.
     */
    private void init() {
        adapter.initSDK(activity);
        waitFor(1);
        got.clear();
    }

    /**
     * The fixed fields give "r1 hero 7 15" in the role test; only the data type varies.
     */
    private static GameRoleInfo role(int type) {
        GameRoleInfo r = new GameRoleInfo();
        r.setDataType(type);
        r.setRoleID("r1");
        r.setRoleName("hero");
        r.setServerID(7);
        r.setRoleLevel(15);
        return r;
    }

    private void pay(double money, String goodsId) {
        // Zeroes PayHelper's static lastPayTime before every call, so any check on the previous
        // payment's time sees none even when a test pays twice in a row.
        ReflectionHelpers.setStaticField(PayHelper.class, "lastPayTime", 0L);
        FsPayParams p = new FsPayParams();
        p.setPayMoney(money);
        p.setGoodsId(goodsId);
        PayHelper.pay(activity, p, role(2));
    }

    /**
     * Returns the live mutable metaData bundle of the test package, so removing or putting keys
     * changes what the SDK reads on its next call.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private String orderId() {
        return UsLocalSaveHelper.getInstance().getUsOrderInfo().getUsBillNo();
    }

    @Test
    public void init_tellsTheListener() {
        adapter.initSDK(activity);
        waitFor(1);
        assertEquals("[init]", got.toString());
    }

    @Test
    public void loginAndSwitch_giveTheFusionAccount_failedLoginIs32002() {
        init();
        adapter.login(activity, null);
        waitFor(1);
        // The first event splits into ["login", uid, token]; the token must be the one the stub
        // server issued for that uid.
        String[] first = got.get(0).split(" ");
        assertEquals(server.fusion.tokenOf(first[1]), first[2]);
        channel.switchAccount(activity);
        waitFor(2);
        String[] second = got.get(1).split(" ");
        assertEquals("login " + second[1] + " " + server.fusion.tokenOf(second[1]), got.get(1));
        assertNotEquals(first[1], second[1]);
        // With no active network the next login fails locally with type 2 and code 32002.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        adapter.login(activity, null);
        waitFor(3);
        assertEquals("loginFailed 2 32002 登陆失败：网络不可用", got.get(2));
    }

    @Test
    public void pay_createsSavesReportsAndPays() {
        init();
        pay(6.8, "g1");
        waitFor(1);
        // The order is looked up on the server by the bill number saved locally, proving it was
        // created with the goods id and amount given.
        FusionService.Order order = server.fusion.order(orderId());
        assertEquals("g1 6.8", order.goodsId + " " + order.amount);
        // Unless markNextPayPaid was called, the channel payment fails and the message carries the
        // order id.
        assertEquals("payFailed 3 34002 支付失败:订单" + orderId() + "未支付", got.get(0));
        // The amount report reaches the server after the failure event, so it is awaited
        // separately.
        waitFor(() -> order.reports.size() > 0);
        assertEquals("[6.8]", order.reports.toString());
        channel.markNextPayPaid();
        pay(30, "g2");
        waitFor(2);
        assertEquals("paid " + orderId(), got.get(1));
        assertEquals("g2", server.fusion.order(orderId()).goodsId);
    }

    @Test
    public void pay_rules() throws Exception {
        init();
        // An amount below 1 only shows a toast and adds no event, which is why the next failure is
        // found at index 0.
        pay(0.5, "g1");
        waitFor(() -> "充值金额不能小于1".equals(ShadowToast.getTextOfLatestToast()));
        pay(6, null);
        waitFor(1);
        assertEquals("payFailed 3 14002 缺少商品ID", got.get(0));
        assertEquals("缺少商品ID", ShadowToast.getTextOfLatestToast());
        // With the adapter setting removed, the next two pay calls yield exactly one more event;
        // the sleep and final idle check that no late second event follows.
        metaData().remove(BaseAdapterFactory.ADAPTER_SETTING);
        pay(6, "g1");
        PayHelper.pay(activity, new FsPayParams(), role(2));
        waitFor(2);
        assertEquals("payFailed 3 24002 支付失败，请稍后重试", got.get(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
    }

    @Test
    public void roleData_mapsTypes2to4() {
        // Types 1 and 5 are not forwarded, so role info stays null; types 2 to 4 are passed on
        // with dataType one lower, e.g. 3 becomes 2.
        channel.setRoleInfo(null);
        adapter.submitGameRoleInfo(activity, role(1));
        adapter.submitGameRoleInfo(activity, role(5));
        assertNull(channel.getRoleInfo());
        for (int type = 2; type <= 4; type++) {
            adapter.submitGameRoleInfo(activity, role(type));
            UserExtraData data = channel.getRoleInfo();
            assertEquals(type - 1, data.get("dataType"));
            assertEquals("r1 hero 7 15", data.get("roleID") + " " + data.get("roleName") + " "
                    + data.get("serverID") + " " + data.get("roleLevel"));
        }
    }

    @Test
    public void logout() {
        init();
        adapter.logout(activity);
        waitFor(1);
        assertEquals("[logout]", got.toString());
    }

    @Test
    public void exit_channelPageOrLocalDialog() {
        init();
        // When the channel supports exit it handles the exit and the listener gets "exit";
        // otherwise a local dialog appears.
        channel.setSupportExit(true);
        adapter.exit(activity);
        waitFor(1);
        assertEquals("[exit]", got.toString());
        channel.setSupportExit(false);
        adapter.exit(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("继续", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button only dismisses the dialog: the activity keeps running and no second
        // exit event is recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("[exit]", got.toString());
    }

    @Test
    public void lifecycle_reachesTheChannel() {
        channel.lifecycle.clear();
        // initSDK reaches the channel as onCreate; the channel records each call, so the list must
        // match this call order exactly.
        adapter.initSDK(activity);
        adapter.onStart(activity);
        adapter.onResume(activity);
        adapter.onNewIntent(new Intent());
        adapter.onConfigurationChanged(new Configuration());
        adapter.onPause(activity);
        adapter.onStop(activity);
        adapter.onRestart(activity);
        adapter.onDestroy(activity);
        assertEquals("[onCreate, onStart, onResume, onNewIntent, onConfigurationChanged, onPause, onStop, onRestart, "
                + "onDestroy]", channel.lifecycle.toString());
    }

    /**
     * Records its own callbacks; the attach entry says whether the context it received is the very
     * application object the channel platform holds.
     */
    public static class GameApp extends Application {
        static final List<String> calls = new ArrayList<>();
        @Override protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            calls.add("attach " + (base == CHPlatform.getInstance().getApplication()));
        }
        @Override public void onCreate() { calls.add("create"); }
        @Override public void onConfigurationChanged(Configuration c) { calls.add("config"); }
    }

    /**
     * Drives ChannelApplication through the framework order attachBaseContext, onCreate,
     * onConfigurationChanged; attachBaseContext is protected, so it is called reflectively.
     */
    private static void startChannelApplication() {
        ChannelApplication app = new ChannelApplication();
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
    }

    @Test
    public void applicationProxy_reachesTheGameApplicationWhereNamed() {
        GameApp.calls.clear();
        // Without the GAME_APPLICATION meta key nothing is forwarded; once it names GameApp, all
        // three calls reach it in order.
        startChannelApplication();
        assertEquals("[]", GameApp.calls.toString());
        metaData().putString(FsApplicationHelper.GAME_APPLICATION, GameApp.class.getName());
        startChannelApplication();
        assertEquals("[attach true, create, config]", GameApp.calls.toString());
    }
}

/*
 * Robolectric tests of the one-key login manager against a stub server. Each test sets up a
 * simulated device, configures the manager through start, then drives init, pre-fetch and login
 * and reads what the listeners reported. Each listener call is recorded as a letter plus a code in
 * a thread-safe list. next waits for the first event of a kind while idling the main looper, so
 * posted callbacks run. The tests also check the stored config, the auth page's views and theme,
 * the reports the server receives, and the order of local report records.
 */
package com.chuanglan.shanyan_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.db.SqliteReportDao;
import com.chuanglan.shanyan_sdk.listener.ShanYanRegistListener;
import com.chuanglan.shanyan_sdk.report.model.ReportRecord;
import com.chuanglan.shanyan_sdk.utils.AppSharePreferenceMgr;
import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.sdk.mobile.manager.RegisterManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.OneKeyService;
import stubserver.StubServer;
import testsupport.Device;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    /**
     * Started once for the class; the tests read its oneKey and carriers services.
     */
    static final StubServer server = StubServer.start();
    final Application app = RuntimeEnvironment.getApplication();
    final OneKeyLoginManager m = OneKeyLoginManager.getInstance();
    /**
     * Copy-on-write, because listeners may add events from other threads while the test reads the
     * list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The last text given to the login listener, read after an l1000 event.
     */
    String loginResult;

    /** set() with listeners that record "i"/"p"/"l" + code. */
    void start(String appId, String appKey, AuthThemeConfig theme) {
        StubServer.start();
        m.set(app, appId, appKey);
        m.setShanyanInitListener((c, r) -> events.add("i" + c));
        m.setShanyanPreInitiaListener((c, r) -> events.add("p" + c));
        m.setAuthThemeConfig(theme);
        m.setOneKeyLoginListener(5, (c, r) -> {
            loginResult = r;
            events.add("l" + c);
        });
    }

    static void waitFor(BooleanSupplier done) {
        // Gives up after 10 seconds without failing; the caller's assertion then reports the
        // missing event.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // The main looper is idled each round so callbacks posted to it run.
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next event of a listener ("i", "p" or "l"), waiting for it. */
    String next(String kind) {
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith(kind)));
        // Takes the oldest matching event and removes it, so a second call waits for the next one.
        String e = events.stream().filter(x -> x.startsWith(kind)).findFirst().orElse(null);
        events.remove(e);
        return e;
    }

    LoginAuthActivity page() {
        Intent[] started = new Intent[1];
        // Waits until the manager starts an activity, then builds the auth page from that intent.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(LoginAuthActivity.class, started[0]).setup().get();
    }

    static View find(LoginAuthActivity page, String name) {
        // Views are found by tag, not by id.
        return page.getWindow().getDecorView().findViewWithTag(name);
    }

    @Test
    public void initStoresConfigOrFails() {
        Device.ready("46000", "13800138000");
        start(OneKeyService.APP_ID, OneKeyService.APP_KEY, null);
        m.init();
        // A good app id and key give i1022 and store the fetched settings.
        assertEquals("i1022", next("i"));
        assertEquals("300011880001", AppSharePreferenceMgr.get(app, "cmccAppid", ""));
        assertEquals(OneKeyService.APP_KEY, AppSharePreferenceMgr.get(app, "realAppkey", ""));
        // The default of 5 differs from the expected 0, so this proves the flag was stored.
        assertEquals(0L, AppSharePreferenceMgr.get(app, "reportFlag", 5L));
        start(OneKeyService.APP_ID, "wrongKey", null);
        m.init();
        // A wrong key and then an unknown app id each fail init with a code of their own.
        assertEquals("i1002", next("i"));
        start("wd99999", OneKeyService.APP_KEY, null);
        m.init();
        assertEquals("i1001", next("i"));
        // a login that waited for the failed init is over: a later pre-fetch starts no login
        m.LoginStart();
        assertEquals("l1001", next("l"));
        start(OneKeyService.APP_ID, OneKeyService.APP_KEY, null);
        m.PreInitiaStart();
        // With good settings again, a pre-fetch succeeds and no auth page is started.
        assertEquals("p1022", next("p"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void preFetchEachOperatorCachedAndChecks() {
        // Each of the three operator codes goes through a full pre-fetch started before init.
        for (String op : new String[]{"46000", "46001", "46011"}) {
            Device.ready(op, "13800138000");
            start(OneKeyService.APP_ID, OneKeyService.APP_KEY, null);
            m.PreInitiaStart(); // before init: waits for it
            assertEquals(op, "p1022", next("p"));
        }
        // back on the CMCC SIM within its cache time: answered at once, no new fetch
        Object timeend = AppSharePreferenceMgr.get(app, "timeend", 0L);
        Device.operator("46000");
        m.PreInitiaStart();
        // Each loop's next removed its p event, leaving three inits; the cached pre-fetch adds
        // only p1022.
        assertEquals("[i1022, i1022, i1022, p1022]", events.toString());
        // An unchanged timeend shows nothing was fetched again.
        assertEquals(timeend, AppSharePreferenceMgr.get(app, "timeend", 0L));
        events.clear();
        // Each case breaks one device condition and restores it before the next: phone permission,
        // SIM, network, and an operator code not among the three above. The failures come back in
        // that order.
        Device.phonePermission(false);
        m.PreInitiaStart();
        Device.phonePermission(true);
        Device.sim(false);
        m.PreInitiaStart();
        Device.sim(true);
        Device.network(-1);
        m.PreInitiaStart();
        Device.network(ConnectivityManager.TYPE_WIFI);
        Device.operator("310260");
        m.PreInitiaStart();
        assertEquals("[p1030, p1009, p1008, p1020]", events.toString());
    }

    @Test
    public void loginGivesSignedTokenJson() throws Exception {
        Device.ready("46011", "13912345678");
        start(OneKeyService.APP_ID, OneKeyService.APP_KEY, null);
        View[] ct = new View[1];
        // Records the view that the custom-view listener receives for the agreement view.
        ShanYanRegistListener.getInstance().setCustomViewListener("tv_telecom_agreement_custom", (v, h) -> ct[0] = v);
        m.init();
        assertEquals("i1022", next("i"));
        m.LoginStart();
        // A second LoginStart while the first is still open is answered at once with l1031.
        m.LoginStart();
        assertEquals("l1031", next("l"));
        LoginAuthActivity page = page();
        // The number is shown with its middle four digits masked.
        assertEquals("139****5678", ((TextView) find(page, "auth_number")).getText().toString());
        assertEquals("本机号码一键登录", ((TextView) find(page, "auth_login_button")).getText().toString());
        find(page, "tv_telecom_agreement_custom").performClick();
        assertSame(find(page, "tv_telecom_agreement_custom"), ct[0]);
        find(page, "auth_login_button").performClick();
        assertEquals("l1000", next("l"));
        // A successful login also closes the auth page.
        assertTrue(page.isFinishing());
        JSONObject json = new JSONObject(loginResult);
        Map<String, String> result = new HashMap<>();
        // All eight fields must be present; getString throws on a missing one.
        for (String k : new String[]{"appId", "accessToken", "telecom", "timestamp", "randoms", "version", "sign", "device"}) {
            result.put(k, json.getString(k));
        }
        assertEquals("CTCC", result.get("telecom"));
        // The stub server checks the signed fields and maps the token back to the device's number.
        assertTrue(server.oneKey.validLogin(result));
        assertEquals("13912345678", server.carriers.numberForToken(result.get("accessToken")));
        // An empty app id and then an empty key each fail login with a code of their own.
        start("", OneKeyService.APP_KEY, null);
        m.LoginStart();
        start(OneKeyService.APP_ID, "", null);
        m.LoginStart();
        assertEquals("[l1016, l1017]", events.toString());
    }

    @Test
    public void authPageShowsThemeAndViewsAndCancels() {
        Device.ready("46001", "13012345678");
        start(OneKeyService.APP_ID, OneKeyService.APP_KEY, new AuthThemeConfig.Builder()
                .setClauseOne("星河手游用户协议", "https://example.org/p").setLogBtnText("Go").build());
        TextView other = new TextView(app);
        // Registers the test's own view under that name; clicking it must reach the finish
        // listener with the name.
        m.setAuthRegisterViewConfig(other, "umcskd_authority_finish", false);
        List<String> clicked = new CopyOnWriteArrayList<>();
        m.setOnClickFinishListener((v, name) -> clicked.add(name));
        // The back view's listener finishes the page itself, and the login listener then gets
        // l1011.
        RegisterManager.getInstance().setCustomViewListener("oauth_back", (v, ui) -> ui.finish());
        m.LoginStart(); // before init: waits for it
        LoginAuthActivity page = page();
        assertEquals("《星河手游用户协议》", ((TextView) find(page, "service_and_privacy_caohua")).getText().toString());
        assertEquals("Go", ((TextView) find(page, "auth_login_button")).getText().toString());
        // With this theme the privacy view is hidden.
        assertEquals(View.GONE, find(page, "auth_privacy").getVisibility());
        assertSame(other, find(page, "umcskd_authority_finish"));
        other.performClick();
        assertEquals("[umcskd_authority_finish]", clicked.toString());
        find(page, "oauth_back").performClick();
        assertTrue(page.isFinishing());
        assertEquals("l1011", next("l"));
    }

    @Test
    public void reportsFollowReportFlag() {
        OneKeyService s = server.oneKey;
        pause(300); // earlier tests' reports land first
        int errors = s.errorReports().size();
        int full = s.fullReports().size();
        Device.ready("46000", null); // no number: the pre-fetch fails and is reported
        // Besides one error report per round, flag 0 expects two more full reports, 60 expects one
        // and -1 expects none.
        for (long flag : new long[]{0, -1, 60}) {
            s.setReportFlag(flag);
            start(OneKeyService.APP_ID, OneKeyService.APP_KEY, null);
            m.init();
            assertEquals("i1022", next("i"));
            m.PreInitiaStart();
            assertEquals("p1023", next("p"));
            int e = ++errors;
            // full adds up across rounds; e and f are final copies that the lambda can read.
            int f = full += flag == 0 ? 2 : flag == 60 ? 1 : 0;
            waitFor(() -> s.errorReports().size() >= e && s.fullReports().size() >= f);
            // The extra wait lets any unexpected full report arrive before the count is checked.
            pause(300);
            assertEquals("1023", s.errorReports().get(e - 1).get("code"));
            assertEquals("flag " + flag, full, s.fullReports().size());
        }
        // Resets the flag to 0 for the tests that follow.
        s.setReportFlag(0);
    }

    @Test
    public void reportRecordsTakenInOrder() {
        SqliteReportDao dao = new SqliteReportDao(app, "records.db");
        // Inserted as 3, 1, 2; takeAll must give them back as 1, 2, 3.
        for (String n : new String[]{"3", "1", "2"}) {
            ReportRecord r = new ReportRecord();
            r.processName = n;
            r.resCode = "c" + n;
            dao.insert(r);
        }
        // Three records exceed 2 but not 3.
        assertTrue(dao.exceedsCount(2));
        assertFalse(dao.exceedsCount(3));
        StringBuilder order = new StringBuilder();
        for (ReportRecord r : dao.takeAll()) {
            order.append(r.processName).append(r.resCode);
        }
        assertEquals("1c12c23c3", order.toString());
        // After takeAll nothing exceeds 0, so takeAll also removed the records.
        assertFalse(dao.exceedsCount(0));
    }
}

/*
 * Plays the device and the player for ExampleActivity under Robolectric. It starts StubServer,
 * readies the device, then goes through the steps in order: one-key login, SMS login, register,
 * channel login and pay. Each step taps a button, handles whatever the tap opens (an auth activity
 * or a dialog), then calls print. print waits for new screen lines and prints them. The field
 * shown carries the count of printed lines from step to step, so each print outputs only the
 * latest step's results.
 */
package com.weldeno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.weldeno.moduel.login.RegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testsupport.Device;

/**
 * Runs ExampleActivity under Robolectric against the stub server, acting as the device and the
 * player, and prints each result that its screen shows. It asserts nothing; the default test run
 * leaves it out: mvn -B test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    /**
     * The same number is given to Device.ready and used as the sender when the SMS text goes to
     * the stub gateway.
     */
    static final String PHONE = "13800138000";
    final Application app = RuntimeEnvironment.getApplication();
    TextView screen;
    /**
     * Count of screen lines already printed; print moves it to the current line count.
     */
    int shown;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        Device.ready("46001", PHONE);
        // setup() drives the activity through onCreate, so init results may already be on the
        // screen. The first print outputs them.
        Activity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        screen = game.findViewById(android.R.id.text1);
        print();

        tap(game.getWindow().getDecorView().findViewWithTag("一键登录"));
        Intent[] page = new Intent[1];
        // Robolectric only records the started intent, so waitFor polls until one appears. A
        // one-element array holds it because a lambda can only assign into captured state, not
        // into a local variable.
        waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The recorded activity is not run by Robolectric, so the test builds it from the captured
        // intent and taps its login button.
        Activity auth = Robolectric.buildActivity(LoginAuthActivity.class, page[0]).setup().get();
        tap(auth.getWindow().getDecorView().findViewWithTag("auth_login_button"));
        print();

        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        tap(game.getWindow().getDecorView().findViewWithTag("短信登录"));
        Dialog sms = ShadowDialog.getLatestDialog();
        ((CheckBox) view(sms, "ch_user_protocol")).setChecked(true);
        tap(view(sms, "ch_sms_login_btn"));
        // The shadow keeps the dialog's SMS instead of sending it. The test forwards its text to
        // the stub gateway as if sent from PHONE, then fires the sent intent with RESULT_OK, as
        // the system would after a send.
        ShadowSmsManager.TextSmsParams text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        new URL(server.url() + "/sms/gateway?from=" + PHONE + "&text="
                + URLEncoder.encode(text.getText(), "UTF-8")).openStream().close();
        text.getSentIntent().send(app, Activity.RESULT_OK, null);
        print();

        tap(game.getWindow().getDecorView().findViewWithTag("注册"));
        // Earlier dialogs stay in the shown list, so reduce keeps the last RegisterDialog in it.
        Dialog register = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof RegisterDialog).reduce((a, b) -> b).get();
        TextView name = (TextView) view(register, "ch_dialog_login_edit_user");
        // The dialog fills in the user name some time after it opens, so the tap waits for that
        // field to be non-empty.
        waitFor(() -> name.getText().length() > 0);
        ((CheckBox) view(register, "ch_dialog_login_cbx")).setChecked(true);
        tap(view(register, "ch_dialog_login_entergame"));
        print();
        // The wait passes once at least one file exists in the app's external Pictures directory,
        // and the first file listed is printed.
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        waitFor(() -> pictures.list() != null && pictures.list().length > 0);
        System.out.println("[picture] saved: " + pictures.listFiles()[0].getAbsolutePath());

        tap(game.getWindow().getDecorView().findViewWithTag("渠道登录"));
        print();
        tap(game.getWindow().getDecorView().findViewWithTag("支付"));
        print();
    }

    /**
     * Ids are looked up by resource name at run time in the app's package. getIdentifier returns 0
     * for an unknown name, and findViewById then returns null.
     */
    View view(Dialog dialog, String name) {
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    /**
     * Idling the main looper runs whatever the click posted before the next step begins.
     */
    void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String[] lines() {
        // split drops trailing empty strings, so a text ending in "\n" yields only the written
        // lines.
        return screen.getText().toString().split("\n");
    }

    /** Waits for the next line of the screen, what came back, and prints it. */
    void print() {
        waitFor(() -> lines().length > shown);
        String[] lines = lines();
        for (; shown < lines.length; shown++) {
            System.out.println("[screen] " + lines[shown]);
        }
    }

    static void waitFor(BooleanSupplier done) {
        // The limit is 20 seconds of real time, and a timeout returns quietly. Each round advances
        // the main looper by 100 ms of looper time, then sleeps 10 ms so background work such as
        // HTTP calls can progress.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so the test fails instead of looping on.
                throw new IllegalStateException(e);
            }
        }
    }
}

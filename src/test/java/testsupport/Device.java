/*
 * Sets the test phone's SIM operator, SIM state, active network, line-1 number and
 * READ_PHONE_STATE permission through Robolectric's shadows of the application's TelephonyManager,
 * ConnectivityManager and permissions. Each setter changes one part and leaves the rest, and
 * ready() sets them all for a usable phone.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The test device's state, through Robolectric's shadows, as the one-key login SDK reads it. */
public final class Device {

    private static ShadowTelephonyManager phone() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** The SIM's MCC+MNC: "46000" CMCC, "46001" CUCC, "46011" CTCC, other: another operator. */
    public static void operator(String mccMnc) {
        // Both the SIM and the network operator get the code, so code that reads either sees the
        // same operator.
        phone().setSimOperator(mccMnc);
        phone().setNetworkOperator(mccMnc);
    }

    public static void sim(boolean present) {
        phone().setSimState(present ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
    }

    /** The active network: ConnectivityManager.TYPE_MOBILE or TYPE_WIFI, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network (a null NetworkInfo), which connection checks
        // treat as offline; any other type gives a connected, available network of that type with
        // subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The line-1 number (null: none). */
    public static void number(String number) {
        phone().setLine1Number(number);
    }

    /** READ_PHONE_STATE granted or denied. */
    public static void phonePermission(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
    }

    /** A ready phone: the operator's SIM with that number, mobile data, READ_PHONE_STATE granted. */
    public static void ready(String mccMnc, String number) {
        // Single calls such as operator() or network() can later change one part of this state, as
        // the tests do after init.
        operator(mccMnc);
        sim(true);
        network(ConnectivityManager.TYPE_MOBILE);
        number(number);
        phonePermission(true);
    }
}

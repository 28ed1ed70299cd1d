/*
 * Static holder for the server's float_win value, stored as received without parsing.
 */
package com.weldeno.moduel.floatview;

/** Whether the account server allows the float window for the logged-in account ("float_win"). */
public class FloatWindowState {
    private static String floatWin;

    public static void setFloatWin(String value) {
        floatWin = value;
    }
}

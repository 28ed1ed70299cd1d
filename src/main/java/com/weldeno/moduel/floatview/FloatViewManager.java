/*
 * Builds a URL for a page on the account server through RequestBuilder and hands it to the system
 * as a VIEW intent.
 */
package com.weldeno.moduel.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldeno.net.RequestBuilder;

/** Opens the account server's pages in the browser. */
public class FloatViewManager {
    private static final FloatViewManager INSTANCE = new FloatViewManager();

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public void showUserProtocol(Context context) {
        open(context, "wap/protocol");
    }

    public void showAgreement(Context context) {
        open(context, "wap/agreement");
    }

    private void open(Context context, String page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RequestBuilder.serverUrl(page)));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException when no installed app can open the URL.
        context.startActivity(intent);
    }
}

/*
 * One-shot worker: load() runs AccountApi.fastRegister on a new thread and posts its result to the
 * callback through a main-looper Handler.
 */
package com.weldeno.moduel.login;

import android.os.Handler;
import android.os.Looper;

import com.weldeno.net.ResultCallback;

/**
 * Asks the account server for a free name off the main thread; the callback gets it (null when
 * the server gives none) on the main thread.
 */
class AccountLoader {
    private final ResultCallback<String> callback;

    AccountLoader(ResultCallback<String> callback) {
        this.callback = callback;
    }

    void load() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String name = AccountApi.fastRegister();
            // onSuccess is called even when the name is null, so the callback must handle null.
            main.post(() -> callback.onSuccess(name));
        }).start();
    }
}

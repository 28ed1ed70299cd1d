/*
 * Process-wide singleton that shares two values between SDK parts: the game's listener and the
 * order currently being paid.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * Holds what the SDK keeps while the game runs: the game's listener and the order being paid.
 */
public final class UsLocalSaveHelper {

    private static final UsLocalSaveHelper INSTANCE = new UsLocalSaveHelper();

    /**
     * Marked volatile so a value set on one thread, such as an order from a background request, is
     * seen by reads on another thread without locking. Each value is replaced whole, never merged.
     */
    private volatile FusionSDKListener usListener;
    private volatile FsOrderInfo usOrderInfo;

    public static UsLocalSaveHelper getInstance() {
        return INSTANCE;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    /** The game hands in its listener here. */
    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public FsOrderInfo getUsOrderInfo() {
        return usOrderInfo;
    }

    public void setUsOrderInfo(FsOrderInfo usOrderInfo) {
        this.usOrderInfo = usOrderInfo;
    }
}

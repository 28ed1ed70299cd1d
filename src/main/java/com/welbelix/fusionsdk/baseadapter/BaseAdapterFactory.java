/*
 * Finds the channel adapter by reading a class name from the application's manifest meta-data and
 * creating that class by reflection. One instance is cached and reused for as long as the setting
 * names the same class.
 */
package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

/**
 * Gives the adapter the app is set up for: the class named by the manifest meta-data
 * ADAPTER_SETTING, one instance; null when none is named.
 */
public final class BaseAdapterFactory {

    public static final String ADAPTER_SETTING = "fusion.adapter";

    private static IAdapter adapter;

    public static synchronized IAdapter getAdapter() {
        String name = MkUtil.getMetaData(MkUtil.getContext(), ADAPTER_SETTING);
        if (name == null) {
            return null;
        }
        // The setting is read again on every call, so the cached adapter is replaced only when its
        // class name no longer matches. If creation fails, null is returned and the next call
        // tries again.
        if (adapter == null || !adapter.getClass().getName().equals(name)) {
            try {
                adapter = (IAdapter) Class.forName(name).newInstance();
            } catch (Exception e) {
                MkLog.e("no adapter " + name, e);
                return null;
            }
        }
        return adapter;
    }
}

/*
 * Lets a wrapping Application pass its lifecycle on to the game's own Application. The class named
 * in meta-data is created on each attach, and then attachBaseContext, onCreate and
 * onConfigurationChanged are called on it by reflection. The attach call must come first because
 * it creates the instance the other two use; until it has run, they do nothing.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.lang.reflect.Method;

/**
 * Makes the channel application's calls on the game's own Application, the class named by the
 * manifest meta-data GAME_APPLICATION, by reflection; does nothing where none is named.
 */
public final class FsApplicationHelper {

    public static final String GAME_APPLICATION = "fusion.game.application";

    private static final FsApplicationHelper INSTANCE = new FsApplicationHelper();

    /**
     * Set only by reflectInvokeFsAttachBaseContext. Null means there is no game Application, and
     * every forwarded call is skipped.
     */
    private Application gameApplication;

    public static FsApplicationHelper getInstance() {
        return INSTANCE;
    }

    /** Creates the game's Application and attaches it to base. */
    public void reflectInvokeFsAttachBaseContext(Application application, Context base) {
        // Cleared first so that a missing setting or a failed creation leaves no instance from an
        // earlier attach behind.
        gameApplication = null;
        String name = MkUtil.getMetaData(application, GAME_APPLICATION);
        if (name == null) {
            return;
        }
        try {
            gameApplication = (Application) Class.forName(name).newInstance();
        } catch (Exception e) {
            MkLog.e("no game application " + name, e);
            return;
        }
        // attachBaseContext is declared on ContextWrapper, not on Application, so the lookup
        // targets that class. It sets base as the new object's context before onCreate is
        // forwarded.
        invoke(ContextWrapper.class, "attachBaseContext", Context.class, base);
    }

    public void reflectInvokeFsOnCreate() {
        invoke(Application.class, "onCreate", null, null);
    }

    public void reflectInvokeFsOnConfigurationChanged(Configuration newConfig) {
        invoke(Application.class, "onConfigurationChanged", Configuration.class, newConfig);
    }

    private void invoke(Class<?> owner, String method, Class<?> type, Object arg) {
        if (gameApplication == null) {
            return;
        }
        try {
            // getDeclaredMethod finds only methods declared on owner itself, which is why callers
            // name the declaring framework class. A null type selects the overload with no
            // arguments.
            Method m = type == null ? owner.getDeclaredMethod(method) : owner.getDeclaredMethod(method, type);
            // Needed because attachBaseContext is protected and cannot otherwise be called from
            // this package.
            m.setAccessible(true);
            if (type == null) {
                m.invoke(gameApplication);
            } else {
                m.invoke(gameApplication, arg);
            }
        } catch (Exception e) {
            // Failures, including exceptions thrown inside the game's own method, are logged and
            // swallowed, so the caller's lifecycle goes on.
            MkLog.e(method + " failed", e);
        }
    }
}

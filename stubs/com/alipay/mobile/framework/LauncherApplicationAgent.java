// Stand-in for the mPaaS framework's LauncherApplicationAgent: the process-wide holder of the
// Application (set by MP.init) and of the MicroApplicationContext service registry.
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private volatile Application application;

    private LauncherApplicationAgent() {
    }

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** Called by MP.init; a later call replaces the Application. */
    public void setApplication(Application application) {
        this.application = application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    /** The Application itself, or null before MP.init. */
    public Context getApplicationContext() {
        return application;
    }

    /** The Application's base context, or null before MP.init. */
    public Context getBaseContext() {
        Application app = application;
        return app == null ? null : app.getBaseContext();
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return application.getSharedPreferences(name, mode);
    }
}

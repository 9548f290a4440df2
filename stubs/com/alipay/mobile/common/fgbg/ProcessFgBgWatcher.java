// Stand-in for the mPaaS framework's ProcessFgBgWatcher: watches the Application's activities and
// tells its callbacks when the process moves to the foreground (the first activity starts) or to
// the background (the last started one stops), with that activity's class name.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProcessFgBgWatcher implements Application.ActivityLifecycleCallbacks {
    private static final ProcessFgBgWatcher INSTANCE = new ProcessFgBgWatcher();

    private final List<FgBgCallback> callbacks = new CopyOnWriteArrayList<>();
    private Application application;
    private int started;

    public interface FgBgCallback {
        void onMoveToForeground(String activityName);

        void onMoveToBackground(String activityName);
    }

    private ProcessFgBgWatcher() {
    }

    public static ProcessFgBgWatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Watches this Application's activities; a later Application replaces the earlier one and its
     * callbacks.
     */
    public synchronized void watch(Application app) {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        started = 0;
        callbacks.clear();
        app.registerActivityLifecycleCallbacks(this);
    }

    public void registerCallback(FgBgCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (FgBgCallback callback : callbacks) {
                callback.onMoveToForeground(activity.getClass().getName());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (FgBgCallback callback : callbacks) {
                callback.onMoveToBackground(activity.getClass().getName());
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

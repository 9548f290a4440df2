/*
 * Watches activity lifecycles to hold startup behind a terms-of-service agreement and to shut the
 * process down if the user leaves without agreeing. When an entry activity listed here is created
 * and the privacy check asks for the dialog, it shows the dialog and arms a KillSelfOnBackground;
 * it waits on PermissionGate's pre-init latch first if that is not yet zero. When the
 * started-activity count later drops to zero, the armed check runs once and exits the app unless
 * agreement is recorded. Each created activity is kept weakly in a shared static list so exit can
 * finish those still alive.
 */
package com.mpaas.privacypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.common.logging.api.utils.PrivacyResultCallback;
import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;
import com.alipay.mobile.framework.app.ui.ActivityResponsable;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PPLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PermissionGateLifeCycle";

    public static final int DEFAULT_VALUE = 0;

    static final int STATUS_STARTUP = 0;
    static final int STATUS_BACKGROUND = 1;
    static final int STATUS_FOREGROUND = 2;

    /**
     * Stays STATUS_STARTUP until the first resume, becomes FOREGROUND on each resume and
     * BACKGROUND when the started count reaches zero.
     */
    private int mStatus = STATUS_STARTUP;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it counts activities now
     * started; zero means none is visible.
     */
    private int mActiveActivityCount = 0;

    /**
     * Static and guarded by locking on the list itself. Weak references let finished activities be
     * collected, and onActivityDestroyed prunes cleared entries.
     */
    private static final List<WeakReference<Activity>> sWeakActivities = new ArrayList<>();
    private KillSelfOnBackground mKillSelfOnBackground = null;

    /**
     * Only the creation of an activity whose class name is in this set can bring up the terms
     * dialog.
     */
    static final HashSet<String> ENTRY_ACTIVITY_NAMES = new HashSet<>(2);

    static {
        ENTRY_ACTIVITY_NAMES.add("com.alipay.mobile.quinox.LauncherActivity");
        // The app's launcher activity (AndroidManifest.xml).
        ENTRY_ACTIVITY_NAMES.add("com.ralrira.smartmoto.MainActivity");
    }

    public PPLifeCycle() {

    }

    public static class KillSelfOnBackground {
        private final Context mContext;

        public KillSelfOnBackground(Context context) {
            mContext = context;
        }

        /**
         * Reads agreement from PrivacyUtil when the app goes to the background; if agreement is
         * not recorded, exitApp runs.
         */
        public void killSelfIfNeeded(Activity activity) {
            boolean userAgreed = PrivacyUtil.isUserAgreed(mContext);
            if (userAgreed) {
                TraceLogger.d(TAG, "agreed terms of service, ok");
            } else {
                TraceLogger.d(TAG, "kill self on background");
                exitApp(activity);
            }
        }
    }

    /**
     * Finishes each activity still reachable through the weak list and then empties the list, all
     * under its lock so the lifecycle callbacks cannot change it during the loop.
     */
    public static void exit() {
        synchronized (sWeakActivities) {
            for (WeakReference<Activity> ref : sWeakActivities) {
                Activity activity = ref.get();
                if (activity != null) {
                    TraceLogger.e(TAG, activity + ".finish()");
                    activity.finish();
                }
            }
            sWeakActivities.clear();
        }
    }

    /**
     * The order matters: the task moves to the back, the calling thread sleeps 500 ms, activities
     * are finished, and only then do the two CleanUtil kill calls run. A Throwable from either
     * kill call is logged and swallowed; the first Throwable only records the caller's stack in
     * the log.
     */
    public static void exitApp(Activity activity) {
        TraceLogger.i(TAG, "exitApp", new Throwable("stack"));

        activity.moveTaskToBack(true);

        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            Log.d(TAG, "InterruptedException = " + e.getMessage());
            Log.e(TAG, "stack", e);
        }

        exit();

        try {
            CleanUtil.killSelfNoRestart(activity);
            CleanUtil.killSelf();
        } catch (Throwable e) {
            TraceLogger.e(TAG, "fail suicide", e);
        }
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * If the pre-init latch is already zero, the dialog is shown on the current thread. Otherwise
     * a background task waits on the latch and posts the dialog back to the UI thread. The
     * activity is held only weakly while waiting, so if it has been collected an error is logged
     * and no dialog appears.
     */
    private void showTermOfServiceDialog(Activity activity) {
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);
        final CountDownLatch preInitCountDownLatch = PermissionGate.getInstance().getPreInitCountDownLatch();
        if (0 == preInitCountDownLatch.getCount()) {
            TraceLogger.d(TAG, "preInitCountDownLatch is 0, show TOS directly");
            showTermsOfServiceImpl(activity);
        } else {
            TraceLogger.d(TAG, "preInitCountDownLatch > 0, wait to show TOS");
            AsyncTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TraceLogger.i(TAG, "tos.mPreInit.await() start.");
                        preInitCountDownLatch.await();
                        TraceLogger.i(TAG, "tos.mPreInit.await() end.");

                        Activity activity = weakReference.get();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTermsOfServiceImpl(activity);
                                }
                            });
                        } else {
                            TraceLogger.e(TAG, "activity recycled ?");
                        }
                    } catch (Throwable e) {
                        TraceLogger.e(TAG, "fail wait pre init latch", e);
                    }
                }
            }, "showTermsOfService");
        }
    }

    /**
     * Clears both StartupSafeguard pending flags before showing the privacy UI. Either answer
     * counts down the permission gate latch; only an agreement also sends the PrivacyAgreed
     * broadcast, limited to this app's own package.
     */
    private void showTermsOfServiceImpl(final Activity activity) {
        TraceLogger.d(TAG, "showTermsOfServiceImpl: " + activity);
        StartupSafeguard.getInstance().setStartupPending(false);
        StartupSafeguard.getInstance().setInternalPreparePending(false);
        PrivacyUtil.getPrivacyListener().showPrivacy(activity, new PrivacyResultCallback() {
            @Override
            public void onResult(boolean result) {
                TraceLogger.d(TAG, "onResult: agreed TOS = " + result);
                PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();
                if (result) {
                    Intent intent = new Intent("com.mpaas.android.tos.PrivacyAgreed");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityClassName = activity.getClass().getName();
        TraceLogger.d(TAG, "onActivityCreated(" + activityClassName + ")");
        synchronized (sWeakActivities) {
            sWeakActivities.add(new WeakReference<>(activity));
        }
        // ActivityResponsable activities release the gate latch directly and never show the
        // dialog, so only the entry-activity branch can arm the background exit.
        if (activity instanceof ActivityResponsable) {
            PermissionGate.getInstance().getPermissionGateCountDownLatch().countDown();
            TraceLogger.i(TAG, "0.mPermissionGate.countDown()");
        } else if (ENTRY_ACTIVITY_NAMES.contains(activityClassName)
                && CommonbizPrivacyUtil.shouldShowTermsOfServiceDialog(activity)) {
            TraceLogger.d(TAG, "onCreated, show TOS dialog");
            this.showTermOfServiceDialog(activity);
            mKillSelfOnBackground = new KillSelfOnBackground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TraceLogger.d(TAG, "onActivityDestroyed(" + activity.getClass().getName() + ")");

        synchronized (sWeakActivities) {

            Iterator<WeakReference<Activity>> iterator = sWeakActivities.iterator();

            while (iterator.hasNext()) {
                Activity item = iterator.next().get();
                // Removes the destroyed activity and any entry whose activity has already been
                // collected.
                if (item == null || item == activity) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TraceLogger.v(TAG, "onActivityPaused(" + activity.getClass().getName() + ")");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TraceLogger.v(TAG, "onActivityResumed(" + activity.getClass().getName() + ")");
        mStatus = STATUS_FOREGROUND;
        TraceLogger.v(TAG, "mStatus = STATUS_FOREGROUND(" + STATUS_FOREGROUND + ")");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        TraceLogger.v(TAG, "onActivitySaveInstanceState(" + activity.getClass().getName() + ")");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String name = activity.getClass().getName();
        mActiveActivityCount++;
        TraceLogger.v(TAG, "onActivityStarted(" + name + ") mActiveActivityCount=" + mActiveActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String name = activity.getClass().getName();
        mActiveActivityCount--;
        // Only the stop that brings the count to zero marks the app as in the background and runs
        // the armed check. Nulling it afterwards means each arming fires at most once. For
        // example, with two started activities the first stop leaves the count at 1 and does
        // nothing.
        if (mActiveActivityCount == 0) {
            mStatus = STATUS_BACKGROUND;
            TraceLogger.v(TAG, "mStatus = STATUS_BACKGROUND(" + STATUS_BACKGROUND + ")");

            if (mKillSelfOnBackground != null) {
                mKillSelfOnBackground.killSelfIfNeeded(activity);
                mKillSelfOnBackground = null;
            }
        }

        TraceLogger.v(TAG, "onActivityStopped(" + name + "), mActiveActivityCount=" + mActiveActivityCount + ", mStatus=" + mStatus);
    }
}

/*
 * Wraps the device's NFC adapter for one Activity at a time. onCreate stores the Activity weakly
 * and fetches its default adapter, and every other method reads those two, so before onCreate they
 * report false or do nothing. enableNFC opens the system NFC settings and answers its listener
 * from an application-wide lifecycle callback. startDiscovery and stopDiscovery turn the
 * Activity's foreground dispatch on and off, so tags of the listed techs reach the Activity while
 * it is in front.
 */
package com.alibaba.ariver.commonability.nfc.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.ref.WeakReference;

/**
 * NFC through the Activity's foreground dispatch: while discovering, a tag of one of the given
 * techs comes to the Activity as an ACTION_TECH_DISCOVERED intent (onNewIntent).
 */
public class NfcServiceImpl implements NfcService {
    private static final String TAG = "CommonAbility#NfcServiceImpl";

    /**
     * Starts empty so get() gives null before onCreate, and is weak so the Activity can still be
     * collected after it finishes.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Null when the device has no NFC adapter, or before onCreate; isSupported is exactly this
     * check.
     */
    private NfcAdapter adapter;

    @Override
    public void onCreate(Activity activity) {
        // A null Activity keeps the previous one, and the same Activity again skips refetching the
        // adapter.
        if (activity != null && activity != activityRef.get()) {
            activityRef = new WeakReference<>(activity);
            adapter = NfcAdapter.getDefaultAdapter(activity);
        }
    }

    @Override
    public boolean isSupported() {
        return adapter != null;
    }

    @Override
    public boolean hasPermission() {
        Activity activity = activityRef.get();
        return activity != null
                && activity.checkCallingOrSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Apps can't switch NFC on: the user is sent to the NFC settings, and the listener is told
     * whether NFC is on when the Activity comes back, or when it is destroyed instead.
     */
    @Override
    public void enableNFC(final OnNFCSettingListener listener) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            // With no Activity the settings can't be opened, so the listener hears false at once.
            listener.onCompleted(false);
            return;
        }
        // Registered before the settings open, so the return to this Activity is caught; the
        // callback holds the Activity strongly until it fires.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    // Unregistering before answering means whichever of resume or destroy comes
                    // first answers, and the other never does.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    listener.onCompleted(isEnabled());
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    listener.onCompleted(isEnabled());
                }
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    @Override
    public void startDiscovery(String[][] techLists) {
        Activity activity = activityRef.get();
        if (activity == null || adapter == null) {
            return;
        }
        // Targets the same Activity class with SINGLE_TOP, so when that Activity is on top the tag
        // intent reaches its onNewIntent rather than a new instance.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The system fills in the tag, so the intent must stay mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        IntentFilter[] filters = {new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        // The platform requires this call on the main thread while the Activity is resumed;
        // techLists decides which tags match the filter.
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
        RVLogger.d(TAG, "foreground dispatch on for " + activity);
    }

    @Override
    public void stopDiscovery() {
        Activity activity = activityRef.get();
        if (activity == null || adapter == null) {
            return;
        }
        try {
            adapter.disableForegroundDispatch(activity);
        } catch (IllegalStateException e) {
            // The Activity is no longer resumed: its dispatch has ended with it.
            RVLogger.e(TAG, "stopDiscovery", e);
        }
    }
}

package com.mpaas.mas.adapter.api;

import android.content.Context;

/**
 * Analytics helpers of the mPaaS MAS adapter.
 */
public class MasUtil {
    private static final String PREFS = "mpaas_mas";
    private static final String KEY_STARTED = "started_once";
    private static Boolean sFirstStart;

    private MasUtil() {
    }

    /**
     * True during the first run of the app after it is installed: the answer is fixed at the first
     * call in a process, which records that the app has started.
     */
    public static synchronized boolean isFirstStart(Context context) {
        if (sFirstStart == null) {
            android.content.SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sFirstStart = !sp.getBoolean(KEY_STARTED, false);
            sp.edit().putBoolean(KEY_STARTED, true).apply();
        }
        return sFirstStart;
    }
}

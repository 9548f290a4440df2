package com.alipay.mobile.bqcscanservice;

import android.util.Log;

/**
 * Whether the scan service writes its debug logs: when the Android log takes debug lines under
 * this tag ({@code setprop log.tag.MPaasLogger DEBUG}).
 */
public final class MPaasLogger {

    private static final String TAG = "MPaasLogger";

    private MPaasLogger() {
    }

    public static boolean isDebuggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}

package com.alipay.mobile.mascanengine;

import android.util.Log;

/**
 * The logger that LogRouter's reflective logger hands the scan logs to when no delegate takes
 * them: it writes them to the Android log.
 */
public final class AlipayWalletLogger {

    private AlipayWalletLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}

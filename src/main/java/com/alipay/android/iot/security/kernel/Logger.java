/*
 * Writes info text to Android Log under the tag LogUtils also uses.
 */
package com.alipay.android.iot.security.kernel;

import android.util.Log;

public class Logger {
    private static final String TAG = "iot-security-tag";
    public static void i(String text) {
        Log.i(TAG, text);
    }
}

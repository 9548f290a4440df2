/*
 * Sends debug text to the platform trace logger under one fixed tag, the same tag the kernel
 * Logger uses.
 */
package com.alipay.android.iot.security.framework;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LogUtils {

    private static final String TAG = "iot-security-tag";

    public static void d(String text) {
        LoggerFactory.getTraceLogger().debug(TAG, text);
    }

}

// Stand-in for mPaaS multimedia's LogHelper: a message with a value, to the Android log.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.file;

import android.util.Log;

public class LogHelper {
    private LogHelper() {
    }

    public static void logBoolean(String msg, String tag, boolean value) {
        Log.d(tag, msg + value);
    }

    public static void logLong(long value, String msg, String tag) {
        Log.d(tag, msg + value);
    }
}

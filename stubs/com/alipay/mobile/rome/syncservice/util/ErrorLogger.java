// Stand-in for the sync service's ErrorLogger: an error line in the sync log.
package com.alipay.mobile.rome.syncservice.util;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}

// Stand-in for the mPaaS multimedia SDK's ExceptionLogHelper: exception lines of the sync SDK,
// written to the mPaaS trace logger under the caller's tag.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.file;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ExceptionLogHelper {
    private ExceptionLogHelper() {
    }

    /** Logs prefix + exception + suffix. */
    public static void logErrorWrapped(String prefix, Exception e, String suffix, String tag) {
        LoggerFactory.getTraceLogger().error(tag, prefix + e + suffix);
    }

    public static void logErrorWithPrefix(Exception e, String prefix, String tag) {
        LoggerFactory.getTraceLogger().error(tag, prefix + e);
    }

    public static void logException(Exception e, String msg, String tag) {
        LoggerFactory.getTraceLogger().error(tag, msg + e, e);
    }
}

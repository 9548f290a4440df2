// Stand-in for the mPaaS multimedia SDK's ExceptionLogger: one error line (prefix + exception +
// suffix) in the mPaaS trace logger under the caller's tag.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.file;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(String prefix, Exception e, String suffix, String tag) {
        LoggerFactory.getTraceLogger().error(tag, prefix + e + suffix, e);
    }
}

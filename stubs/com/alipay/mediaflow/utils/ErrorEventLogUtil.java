// Stand-in for MediaFlow's ErrorEventLogUtil: a player error, to the trace log.
package com.alipay.mediaflow.utils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ErrorEventLogUtil {
    private ErrorEventLogUtil() {
    }

    public static void error(String core, String type, String code, String desc, String videoId) {
        LoggerFactory.getTraceLogger().error("MediaFlow", core + " " + type + " " + code + " " + desc + " " + videoId);
    }
}

package com.alipay.mobile.beehive.live.statistics;

import com.alipay.mobile.beehive.live.utils.LogUtils;

/**
 * Reports one step of a live push (started, paused, resumed, stopped, pushing) to the log.
 */
public class PushStatistics {
    private static final String TAG = "PushStatistics";

    public static void report(PushReportEvent event) {
        LogUtils.logInfo(TAG, "report, " + event);
    }
}

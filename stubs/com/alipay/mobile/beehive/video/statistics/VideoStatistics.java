// Stand-in for the beehive video SDK's VideoStatistics: one play's report, to the trace log.
package com.alipay.mobile.beehive.video.statistics;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class VideoStatistics {
    public static void reportOnePlay(VideoReportEvent event) {
        LoggerFactory.getTraceLogger().info("VideoStatistics", "reportOnePlay, " + event);
    }
}

// Stand-in for the beehive video SDK's VideoReportEvent: the facts of one play, for its report.
package com.alipay.mobile.beehive.video.statistics;

public class VideoReportEvent {
    public String businessId;
    public String videoVid;
    public String productType;
    public String protoFormat;
    public String playWay;
    public String sourceAppId;
    public String festivalId;
    public String playerCore;
    public String decodeCore;
    public String decoder_name;
    public String videoCodec;
    public String firstPlayCostDetails;
    public String reportString;
    public double avgRenderFps;
    public double avgDecodeCost;
    public String status;
    public int statusCode;
    public String exitWay;
    public long playDuration;
    public double avgVideoBitrate;
    public double avgVideoFps;
    public long videoDuration;
    public String videoDefinition;
    public long startPlayTime;
    public long firstPlayCost = -1;
    public long upsCost = -1;

    public void recordStartPlay() {
        startPlayTime = System.currentTimeMillis();
    }

    /** The time to the first frame, less what was spent paused. */
    public void recordFirstPlay(long pausedDuration) {
        if (startPlayTime > 0) {
            firstPlayCost = System.currentTimeMillis() - startPlayTime - pausedDuration;
        }
    }

    public void recordUpsSuccess() {
        if (startPlayTime > 0) {
            upsCost = System.currentTimeMillis() - startPlayTime;
        }
    }

    @Override
    public String toString() {
        return "VideoReportEvent{businessId=" + businessId + ", vid=" + videoVid + ", proto=" + protoFormat
                + ", playWay=" + playWay + ", sourceAppId=" + sourceAppId + ", core=" + playerCore
                + ", decodeCore=" + decodeCore + ", codec=" + videoCodec + ", status=" + status
                + ", statusCode=" + statusCode + ", exitWay=" + exitWay + ", playDuration=" + playDuration
                + ", videoDuration=" + videoDuration + ", firstPlayCost=" + firstPlayCost + ", upsCost=" + upsCost + "}";
    }
}

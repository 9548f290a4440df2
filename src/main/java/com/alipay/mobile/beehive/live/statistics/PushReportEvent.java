/*
 * Holds one push-stream monitoring record as a set of public, mutable fields. The constructor sets
 * only the monitor type, and the caller fills in the other fields before the record is passed on
 * for reporting. toString prints every field on one line for logs. Several metrics default to -1,
 * which keeps an unset value apart from a measured zero. The congestion counts and statusCode
 * start at 0.
 */
package com.alipay.mobile.beehive.live.statistics;

/**
 * <p>
 * 推流监控Dto对象
 */
public class PushReportEvent {

    public String monitorType;   // 监控类型 (started/resumed/paused/pushing/stopped)
    /**
     * Preset here and never changed by the constructor, so every record carries this product type
     * unless a caller overwrites it.
     */
    public String productType = "livepush";    // 产品类型

    public String businessId = "";   // 业务标识
    public String sourceAppId = "";  // 来源应用Id
    public String serviceScore = ""; // 服务分
    public String destUrl = "";      // 目标推流地址
    /**
     * BeeLivePushView.createReportEvent replaces this with the config's mode whenever a config
     * exists, so it can hold any string the config carries, including null or lowercase values.
     */
    public String pushMode = "SD";   // SD(标清)/HD(高清)/FHD(超清)
    public String aspectRatio = "9:16";	// 宽高比
    /**
     * Holds a lifecycle code such as 1003 or 1006, a network code such as 1100, or a negative
     * error code such as -1500, depending on the caller.
     */
    public int statusCode = 0;       // 当前状态码

    public String videoEncoderType = "software"; // 视频编码类型，软编(software)/硬编(hardware)
    public String audioEncoderType = "hardware"; // 音频编码类型，软编(software)/硬编(hardware)
    /**
     * A value of -1 means no measurement was stored.
     */
    public double currentBitrate = -1;           // 当前码率
    public double currentFps = -1;               // 当前帧率
    public double currentNetSpeed = -1;          // 当前网速
    public int congestionTimes = 0;             // 阻塞次数
    public int congestionDuration = 0;          // 阻塞时长
    public int netBufferTime = -1;               // 网络缓冲区时长
    public int videoEncoderQueueLength = -1;     // 视频编码队列长度
    public int audioEncoderQueueLength = -1;     // 音频编码队列长度
    public int droppedFrames = -1;               // 丢帧个数

    /**
     * Only monitorType is assigned here; every other field keeps its declared default until it is
     * set directly.
     */
    public PushReportEvent(String monitorType) {
        this.monitorType = monitorType;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes and numbers are printed bare; a null string
        // field prints as null inside the quotes.
        return "PushReportEvent{" +
                "monitorType='" + monitorType + '\'' +
                ", productType='" + productType + '\'' +
                ", businessId='" + businessId + '\'' +
                ", sourceAppId='" + sourceAppId + '\'' +
                ", serviceScore='" + serviceScore + '\'' +
                ", destUrl='" + destUrl + '\'' +
                ", pushMode='" + pushMode + '\'' +
                ", aspectRatio='" + aspectRatio + '\'' +
                ", statusCode=" + statusCode +
                ", videoEncoderType='" + videoEncoderType + '\'' +
                ", audioEncoderType='" + audioEncoderType + '\'' +
                ", currentBitrate=" + currentBitrate +
                ", currentFps=" + currentFps +
                ", currentNetSpeed=" + currentNetSpeed +
                ", congestionTimes=" + congestionTimes +
                ", congestionDuration=" + congestionDuration +
                ", netBufferTime=" + netBufferTime +
                ", videoEncoderQueueLength=" + videoEncoderQueueLength +
                ", audioEncoderQueueLength=" + audioEncoderQueueLength +
                ", droppedFrames=" + droppedFrames +
                '}';
    }
}

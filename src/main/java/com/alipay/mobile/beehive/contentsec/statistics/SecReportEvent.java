/*
 * Gathers the fields of one video detection report and sends them as an AntEvent with a fixed
 * event ID, business type and logger level. The constructor sets the identifying fields and a
 * random play ID, and the setters update the detection results. report can be called many times;
 * each call sends the current values under that same play ID. Any failure while building or
 * sending is logged and swallowed.
 */
package com.alipay.mobile.beehive.contentsec.statistics;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class SecReportEvent {

    private String monitorType;
    private String businessId;
    private String sourceAppId;
    private String sourceAppVersion;
    private String playId;
    private String videoId;
    private float pornPoint;
    private float pornProbability;
    private String algorithmProvider = "alipay";
    private String modelId;
    private int failCode;
    private int detectedTimes = 0;

    public SecReportEvent(String monitorType, String businessId, String sourceAppId, String videoId, String sourceAppVersion) {
        this.monitorType = monitorType;
        this.businessId = businessId;
        this.sourceAppId = sourceAppId;
        this.videoId = videoId;
        this.sourceAppVersion = sourceAppVersion;
        // One random UUID per instance, so all reports from this object share the same play ID.
        this.playId = UUID.randomUUID().toString();
    }

    public void report() {
        try {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("10092");
            builder.setBizType("ecorisk");
            builder.setLoggerLevel(2);
            // 媒体信息收集
            builder.addExtParam("source_appid", sourceAppId);
            builder.addExtParam("source_app_version", sourceAppVersion);
            // Numeric fields go out as strings via String.valueOf, e.g. 0.85f becomes "0.85".
            builder.addExtParam("fail_code", String.valueOf(failCode));
            builder.addExtParam("monitor_type", monitorType);
            builder.addExtParam("business_id", businessId);
            builder.addExtParam("play_id", playId);
            try {
                // Only the video ID is URL-encoded; a null videoId makes encode throw, and the
                // inner catch logs it so the event is still sent, just without video_vid.
                builder.addExtParam("video_vid", URLEncoder.encode(videoId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtils.exception("[ConSecurity]SecReportEvent", e);
            } catch (Exception e) {
                LogUtils.exception("[ConSecurity]SecReportEvent", e);
            }
            builder.addExtParam("suspected_porn_point", String.valueOf(pornPoint));
            builder.addExtParam("porn_probability", String.valueOf(pornProbability));
            builder.addExtParam("algorithm_provider", algorithmProvider);
            builder.addExtParam("model_id", modelId);
            builder.addExtParam("scene", "video");
            builder.addExtParam("detected_times", String.valueOf(detectedTimes));
            // If building or sending throws, the outer catch logs it, so callers never see the
            // failure.
            builder.build().send();
            LogUtils.warn("[ConSecurity]SecReportEvent", "report, event=" + this);
        } catch (Throwable e) {
            LogUtils.exception("[ConSecurity]SecReportEvent", e);
        }
    }

    public void resetFailCode() {
        this.failCode = 0;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getSourceAppId() {
        return sourceAppId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setPornProbability(float pornProbability) {
        this.pornProbability = pornProbability;
    }

    public void setPornPoint(float pornPoint) {
        this.pornPoint = pornPoint;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setDetectedTimes(int detectedTimes) {
        this.detectedTimes = detectedTimes;
    }

    @Override
    public String toString() {
        return "SecReportEvent{" +
                "monitorType='" + monitorType + '\'' +
                ", businessId='" + businessId + '\'' +
                ", sourceAppId='" + sourceAppId + '\'' +
                ", sourceAppVersion='" + sourceAppVersion + '\'' +
                ", playId='" + playId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", pornPoint=" + pornPoint +
                ", pornProbability=" + pornProbability +
                ", algorithmProvider='" + algorithmProvider + '\'' +
                ", modelId='" + modelId + '\'' +
                ", failCode=" + failCode +
                ", detectedTimes=" + detectedTimes +
                '}';
    }
}

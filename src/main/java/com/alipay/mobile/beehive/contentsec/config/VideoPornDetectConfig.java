/*
 * Holds the settings for frame-sampled video porn detection: on/off switches, a capture interval
 * range in milliseconds, a probability threshold, reporting and resource limits, whitelist strings
 * and a model key. The field initializers are the defaults, and parseConfig overwrites them from a
 * JSON string, so repeated calls layer each string's keys over the earlier results. AlgoScheduler
 * reads captureMinInterval, captureMaxInterval and maxCpuPercent to pace its detection task.
 */
package com.alipay.mobile.beehive.contentsec.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

public class VideoPornDetectConfig {

    // 本地算法开关
    public boolean enableNative = false;
    public boolean enableCloud = false;
    // 截图的时间间隔，配置中为秒，这里为毫秒
    public int captureMinInterval = 5000;
    public int captureMaxInterval = 15000;
    // 鉴黄的阈值
    public float pornProbabilityThreshold = 0.8f;
    // 检测结果的标签
    public String labelName = "illegal";
    public boolean needReportMdap = true;
    public int maxReportTimes = 10;
    /**
     * AlgoScheduler compares the reported cpu-usage with this: above it the detection callback is
     * skipped, and above 80%, 60% or 30% of it the next delay is stretched.
     */
    public int maxCpuPercent = 50;
    public int minMemSize = 80;
    /**
     * Kept as the raw config string; nothing in this class splits or checks it.
     */
    public String appIdWhiteList = "";
    public String sourceWhiteList = "";
    public String domainWhiteList = "";
    // 本地模型预检测开关
    public boolean enableLocalDetect = false;
    // 模型的唯一标识，用来查询模型
    public String modelCloudKey = "xNN_Tinyapp_Video_Jianhuang";

    /**
     * Null or empty input changes nothing. Each lookup falls back to the current field value, so a
     * key that the config lacks keeps its field, on a first call or a later one.
     */
    public void parseConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        try {
            // The cast needs a JSON object at the top level; an array, a scalar or malformed text
            // throws before any field is assigned, so the catch leaves the whole config unchanged.
            JSONObject json = (JSONObject) JSON.parse(configStr);
            // 服务端控制本地算法开关
            enableNative = JSONUtils.getBoolean(json, "enable_native", enableNative);
            // 服务端控制云端算法开关
            enableCloud = JSONUtils.getBoolean(json, "enable_cloud", enableCloud);
            // 截图的时间间隔
            // Seconds in the config, e.g. 5 becomes 5000; an absent key keeps the interval.
            // Values above 2147483 seconds overflow int.
            captureMinInterval = JSONUtils.getInt(json, "capture_min_interval", captureMinInterval / 1000) * 1000;
            // The fallback divides by 1000 first so an absent key round-trips the current value,
            // e.g. 15000 -> 15 -> 15000; integer division drops any part below a whole second.
            captureMaxInterval = JSONUtils.getInt(json, "capture_max_interval", captureMaxInterval / 1000) * 1000;
            // 检测结果的标签
            labelName = JSONUtils.getString(json, "label_name", labelName);
            // 鉴黄的阈值
            pornProbabilityThreshold = JSONUtils.getFloat(json, "probility_threshold", pornProbabilityThreshold);
            needReportMdap = JSONUtils.getBoolean(json, "need_report_mdap", needReportMdap);
            maxReportTimes = JSONUtils.getInt(json, "max_report_times", maxReportTimes);
            maxCpuPercent = JSONUtils.getInt(json, "max_cpu_percent", maxCpuPercent);
            minMemSize = JSONUtils.getInt(json, "min_mem_size", minMemSize);
            appIdWhiteList = JSONUtils.getString(json, "appid_white_list", appIdWhiteList);
            sourceWhiteList = JSONUtils.getString(json, "source_white_list", sourceWhiteList);
            domainWhiteList = JSONUtils.getString(json, "domain_white_list", domainWhiteList);
            // 是否开启本地算法初筛的开关
            enableLocalDetect = JSONUtils.getBoolean(json, "enable_local_detect", enableLocalDetect);
            // 模型的唯一标识，用来查询模型
            modelCloudKey = JSONUtils.getString(json, "model_cloud_key", modelCloudKey);
        } catch (Throwable e) {
            // Catching Throwable here means a failure part way through keeps the fields already
            // assigned from this string and leaves the later ones at their prior values.
            LogUtils.exception("[ConSecurity]VideoPornDetectConfig", e);
        }
    }

    /**
     * This text is what AlgoScheduler.setConfig logs.
     */
    @Override
    public String toString() {
        return "VideoPornDetectConfig{" +
                "enableNative=" + enableNative +
                ", enableCloud=" + enableCloud +
                ", captureMinInterval=" + captureMinInterval +
                ", captureMaxInterval=" + captureMaxInterval +
                ", pornProbabilityThreshold=" + pornProbabilityThreshold +
                ", labelName='" + labelName + '\'' +
                ", needReportMdap=" + needReportMdap +
                ", maxReportTimes=" + maxReportTimes +
                ", maxCpuPercent=" + maxCpuPercent +
                ", minMemSize=" + minMemSize +
                ", appIdWhiteList='" + appIdWhiteList + '\'' +
                ", sourceWhiteList='" + sourceWhiteList + '\'' +
                ", domainWhiteList='" + domainWhiteList + '\'' +
                ", enableLocalDetect=" + enableLocalDetect +
                ", modelCloudKey='" + modelCloudKey + '\'' +
                '}';
    }
}

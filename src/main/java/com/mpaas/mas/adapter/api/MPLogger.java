package com.mpaas.mas.adapter.api;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

/**
 * Writes app events to the mPaaS log: one trace line with tag "MPLogger" per event. The user id
 * is kept in the mPaaS log context.
 */
public class MPLogger {
    private static final String TAG = "MPLogger";

    private MPLogger() {
    }

    public static void setUserId(String userId) {
        LoggerFactory.getLogContext().setUserId(userId);
    }

    public static void event(String logId, String bizType, Map<String, String> params) {
        LoggerFactory.getTraceLogger().info(TAG, "event logId=" + logId + " bizType=" + bizType
                + " userId=" + LoggerFactory.getLogContext().getUserId()
                + " params=" + JSON.toJSONString(params));
    }
}

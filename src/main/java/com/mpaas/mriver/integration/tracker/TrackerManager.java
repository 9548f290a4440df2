package com.mpaas.mriver.integration.tracker;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Hands the container's tracker records to the mPaaS log.
 */
public class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();

    public static TrackerManager get() {
        return INSTANCE;
    }

    public void track(TrackerData data) {
        LoggerFactory.getTraceLogger().info("MriverTracker", String.valueOf(data));
    }
}

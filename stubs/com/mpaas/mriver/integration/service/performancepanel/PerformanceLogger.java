// Stand-in for mriver's performance panel logger: the time an app was opened, per app.
package com.mpaas.mriver.integration.service.performancepanel;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PerformanceLogger {
    private static final Map<String, Long> OPEN_TIMES = new ConcurrentHashMap<>();
    private static volatile String currentAppId;

    private PerformanceLogger() {
    }

    public static void init(String appId) {
        currentAppId = appId;
    }

    public static void setOpenAppTime(long time, Bundle startParams) {
        if (currentAppId != null) {
            OPEN_TIMES.put(currentAppId, time);
        }
    }

    public static Long getOpenAppTime(String appId) {
        return OPEN_TIMES.get(appId);
    }
}

// Stand-in for the sync service's SyncMonitorLogger: monitor events and exceptions of the sync
// packets, one line each in the sync log.
package com.alipay.mobile.rome.syncservice.support;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

import java.util.Map;

public class SyncMonitorLogger {
    private SyncMonitorLogger() {
    }

    public static void logEvent(String key, String time, String value, String extra, Map<String, String> stat) {
        LogUtils.i("SyncMonitorLogger", "[" + key + "] time=" + time + " value=" + value + " extra=" + extra + " " + stat);
    }

    public static void logException(String key, String time, String exception, String extra, Map<String, String> stat) {
        LogUtils.w("SyncMonitorLogger", "[" + key + "] time=" + time + " exception=" + exception + " extra=" + extra + " " + stat);
    }
}

package com.alipay.mobile.rome.syncsdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitor records of the link (connects, failures, packets): one log line each, with the network
 * type at the time.
 */
public final class MonitorSyncLink {
    private static final String TAG = "MonitorSyncLink";

    private MonitorSyncLink() {
    }

    public static void monitor(String key, String time, String result, String extra, Map<String, String> stat) {
        LogUtils.i(TAG, "[" + key + "] time=" + time + " result=" + result + " extra=" + extra + " " + stat);
    }

    public static void monitorExp(String key, String time, String result, String extra, Map<String, String> stat) {
        LogUtils.w(TAG, "[" + key + "] time=" + time + " exception=" + result + " extra=" + extra + " " + stat);
    }

    /** A new map holding the active network type ("net"). */
    public static Map<String, String> createNetAppStatMap() {
        Map<String, String> stat = new HashMap<>();
        stat.put("net", String.valueOf(NetInfoHelper.getActiveNetType(AppContextHelper.getApplicationContext())));
        return stat;
    }
}

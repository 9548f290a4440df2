// Stand-in for the sync service's EventReporter: a reported sync event, one line in the sync log.
package com.alipay.mobile.rome.syncservice.util;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

import java.util.Map;

public class EventReporter {
    private EventReporter() {
    }

    public static void report(String key, String time, String param1, String param2, Map<String, String> extra) {
        LogUtils.w("EventReporter", "[" + key + "] time=" + time + " " + param1 + " " + param2 + " " + extra);
    }
}

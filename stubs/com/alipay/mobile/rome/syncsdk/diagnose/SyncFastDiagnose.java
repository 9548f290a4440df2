// Stand-in for the sync SDK's SyncFastDiagnose: diagnosis records of the sync steps (trace id,
// step, result), written as debug lines of the sync log.
package com.alipay.mobile.rome.syncsdk.diagnose;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class SyncFastDiagnose {
    private static final String TAG = "SyncFastDiagnose";

    private SyncFastDiagnose() {
    }

    /** The trace id of an item: its business and key, e.g. "SYNC-DATA_5". */
    public static String buildTraceId(String key, String biz) {
        return biz + "_" + key;
    }

    public static void addTraceIdAndType(String traceId, String type) {
        LogUtils.d(TAG, "trace [id=" + traceId + "][type=" + type + "]");
    }

    public static void addParam3(String traceId, String param) {
        LogUtils.d(TAG, "param [id=" + traceId + "][param=" + param + "]");
    }

    public static void addParam3ByThreadId(String param) {
        LogUtils.d(TAG, "param [thread=" + Thread.currentThread().getId() + "][param=" + param + "]");
    }

    public static void doMonitor(String step, String traceId, String result, String key, String value) {
        LogUtils.d(TAG, "monitor [step=" + step + "][id=" + traceId + "][result=" + result + "][" + key + "=" + value + "]");
    }

    public static void doMonitorByThreadId(String step, String result, String detail) {
        LogUtils.d(TAG, "monitor [thread=" + Thread.currentThread().getId() + "][step=" + step + "][result=" + result
                + "][detail=" + detail + "]");
    }

    public static void checkDoMonitorByThreadId(int level, String step, String result, String detail) {
        LogUtils.d(TAG, "monitor [level=" + level + "][thread=" + Thread.currentThread().getId() + "][step=" + step
                + "][result=" + result + "][detail=" + detail + "]");
    }
}

// Stand-in for the mPaaS Quinox framework's MonitorLogger: a business monitoring report is one
// line of the trace log (tag "MonitorLogger").
package com.alipay.mobile.quinox.utils;

import android.util.Log;

import java.util.Map;

public final class MonitorLogger {
    private MonitorLogger() {
    }

    public static void mtBizReport(String bizName, String subName, String failCode, Map<String, String> params) {
        Log.i("MonitorLogger", "mtBizReport biz=" + bizName + " sub=" + subName + " code=" + failCode + " " + params);
    }
}

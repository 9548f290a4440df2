// Stand-in for the mPaaS dynamic release's MonitorCoverage: a behaviour log of whether a
// request's result was applied.
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;

public final class MonitorCoverage {
    private MonitorCoverage() {
    }

    public static void writeLog(Context context, boolean processed) {
        DynamicReleaseBehaveLogger.writeLog("DR_COVERAGE", "DR_PROCESS", "DynamicRelease", processed ? 0 : 1,
                processed ? "processed" : "not_processed", null, null);
    }
}

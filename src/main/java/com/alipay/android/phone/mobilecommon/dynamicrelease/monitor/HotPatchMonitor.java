/*
 * Records one dynamic-release monitoring event in the behaviour log and mirrors it to the trace
 * log. The type is stored as the seed ID, the phase as the user case ID, and the id, as a decimal
 * string, as the first parameter.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-mobilecommon-dynamicrelease", ExportJarName = "unknown", Level = "framework", Product = "Native框架")
public class HotPatchMonitor {
    private static final String TAG = "HotPatchMonitor";

    public static void record(String type, String phase, long id) {
        Behavor b = new Behavor();
        b.setBehaviourPro("dynamicReleaseMonitor");
        b.setSeedID(type);
        b.setUserCaseID(phase);
        b.setParam1(String.valueOf(id));
        LoggerFactory.getBehavorLogger().event(null, b);
        LoggerFactory.getTraceLogger().info(TAG, "record type:" + type + " phase:" + phase + " id:" + id);
    }

}

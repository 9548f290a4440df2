// Stand-in for the sync SDK's SyncConfigStrategy: the sync switches that the service and the link
// read (from SwitchCenter), and the monitor line for a counted event.
package com.alipay.mobile.rome.syncsdk;

import com.alipay.mobile.rome.syncsdk.config.SwitchCenter;
import com.alipay.mobile.rome.syncsdk.config.SwitchKey;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;

public class SyncConfigStrategy {
    private SyncConfigStrategy() {
    }

    /** The 1001 sync info goes with the link's init packet. */
    public static boolean isInitMergeOpened() {
        return SwitchCenter.getInstance().getBoolConfig(SwitchKey.INIT_MERGE);
    }

    public static boolean isBizStatisticsSwitch() {
        return SwitchCenter.getInstance().getBoolConfig(SwitchKey.BIZ_STATISTICS);
    }

    public static void monitor(String key, int count, String level) {
        LogUtils.w("SyncConfigStrategy", "monitor [key=" + key + "][count=" + count + "][level=" + level + "]");
    }
}

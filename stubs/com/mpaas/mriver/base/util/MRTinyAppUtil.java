// Stand-in for mriver's MRTinyAppUtil: start-time data of an app for its trackers, and whether a
// page's DSL is checked when it pauses (setting mriver_pause_check_dsl=yes).
package com.mpaas.mriver.base.util;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

import java.util.Map;

public final class MRTinyAppUtil {
    private MRTinyAppUtil() {
    }

    /** Copies the start parameters about the start's timing (keys "mini..."), as strings. */
    public static void putStartData(Map<String, ? super String> data, Bundle startParams) {
        if (data == null || startParams == null) {
            return;
        }
        for (String key : startParams.keySet()) {
            if (key.startsWith("mini")) {
                data.put(key, String.valueOf(startParams.get(key)));
            }
        }
    }

    public static boolean isPauseCheckDsl() {
        RVConfigService config = RVProxy.get(RVConfigService.class);
        return config != null && "yes".equalsIgnoreCase(config.getConfig("mriver_pause_check_dsl", "no"));
    }
}

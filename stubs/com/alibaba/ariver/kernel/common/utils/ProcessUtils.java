// Stand-in for the Ariver kernel's ProcessUtils: the app's context; one process here.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class ProcessUtils {
    private ProcessUtils() {
    }

    /** The host's Application, from the environment service; null before it is registered. */
    public static Context getContext() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        return environment == null ? null : environment.getApplicationContext();
    }

    public static boolean isMainProcess() {
        return true;
    }

    /** Mini-programs run in the main process here, not in a tiny-app process of their own. */
    public static boolean isTinyProcess() {
        return false;
    }
}

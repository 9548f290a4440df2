// Stand-in for the Ariver kernel's RVKernelUtils: the host app's version and whether it is a debug build.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class RVKernelUtils {
    private RVKernelUtils() {
    }

    public static String getClientVersion() {
        Context context = ProcessUtils.getContext();
        try {
            return context == null ? "" : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDebug() {
        Context context = ProcessUtils.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

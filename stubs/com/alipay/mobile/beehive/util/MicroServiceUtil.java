// Stand-in for beehive's MicroServiceUtil: a framework service by its type.
package com.alipay.mobile.beehive.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MicroServiceUtil {
    private MicroServiceUtil() {
    }

    public static <T> T getMicroService(Class<T> type) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(type.getName());
    }
}

// Stand-in for the beehive SDK's MicroServiceUtil: a service of the mPaaS framework by its type.
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MicroServiceUtil {
    private MicroServiceUtil() {
    }

    public static <T> T getMicroService(Class<T> type) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(type.getName());
    }
}

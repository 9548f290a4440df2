// Stand-in for mPaaS multimedia's Utils: a framework service by its type, the application context.
package com.alipay.android.phone.mobilecommon.multimedia.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class Utils {
    private Utils() {
    }

    public static android.content.Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static <T> T getService(Class<T> type) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(type.getName());
    }
}

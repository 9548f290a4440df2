// Stand-in for mPaaS multimedia's Utils: the application context.
package com.alipay.android.phone.mobilecommon.multimedia.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class Utils {
    private Utils() {
    }

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}

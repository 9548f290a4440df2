package com.alipay.mobile.rome.syncsdk.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * The application context of the sync SDK: the Application that the mPaaS framework holds.
 */
public final class AppContextHelper {

    private AppContextHelper() {
    }

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}

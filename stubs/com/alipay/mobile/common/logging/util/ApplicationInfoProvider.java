// Stand-in for the mPaaS logging ApplicationInfoProvider: gives the logging code the
// application context.
package com.alipay.mobile.common.logging.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ApplicationInfoProvider {
    private static final ApplicationInfoProvider INSTANCE = new ApplicationInfoProvider();

    private ApplicationInfoProvider() {
    }

    public static ApplicationInfoProvider getInstance() {
        return INSTANCE;
    }

    /** The Application set by MP.init, or null before it. */
    public Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}

// Stand-in for the mPaaS logging LogContext: the current user id of the logs and the
// application context.
package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class LogContext {
    private volatile String userId;

    LogContext() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Whether the process runs 64-bit (64) or 32-bit (32) code. */
    public int runningBit() {
        return System.getProperty("os.arch", "").contains("64") ? 64 : 32;
    }

    /** The Application set by MP.init, or null before it. */
    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}

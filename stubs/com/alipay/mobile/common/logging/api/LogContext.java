// Stand-in for the mPaaS logging LogContext: the current user id of the logs, the application
// context, and the product the logs come from (the mPaaS app id of mpaas.properties, the app's
// version name and code).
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

    public String getProductId() {
        Context context = getApplicationContext();
        return context == null ? null : com.alipay.mobile.common.transport.utils.MpaasPropertiesUtil.getAppId(context);
    }

    public String getProductVersion() {
        android.content.pm.PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    public String getReleaseCode() {
        android.content.pm.PackageInfo info = packageInfo();
        return info == null ? null : String.valueOf(info.versionCode);
    }

    /** The channel the app was released on: none for this build. */
    public String getChannelId() {
        return null;
    }

    private android.content.pm.PackageInfo packageInfo() {
        Context context = getApplicationContext();
        try {
            return context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

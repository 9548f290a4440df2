// Stand-in for the mPaaS logging ActivityUtil: looks up an activity's label.
package com.alipay.mobile.common.logging.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class ActivityUtil {
    private ActivityUtil() {
    }

    /** The label of the app's activity class activityName, or null if it cannot be found. */
    public static String getLabel(Context context, String activityName) {
        if (context == null || activityName == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(new ComponentName(context, activityName), 0);
            CharSequence label = info.loadLabel(pm);
            return label == null ? null : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

package com.mpaas.privacypermission;

import android.app.Activity;
import android.os.Process;

/**
 * Ends the app when the user leaves it without agreeing to the terms.
 */
public class CleanUtil {
    private CleanUtil() {
    }

    /** Finishes the activity's task so the system does not bring it back, then kills the process. */
    public static void killSelfNoRestart(Activity activity) {
        activity.finishAffinity();
        killSelf();
    }

    public static void killSelf() {
        Process.killProcess(Process.myPid());
    }
}

// Stand-in for the beehive SDK's RunnableUtils: runs a task on the main thread (at once when
// already there), under each name its callers use.
package com.alipay.mobile.beehive.utils;

import android.os.Handler;
import android.os.Looper;

public class RunnableUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RunnableUtils() {
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}

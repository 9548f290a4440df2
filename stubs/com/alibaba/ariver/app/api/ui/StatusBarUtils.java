// Stand-in for the Ariver app's StatusBarUtils: the status bar's height and colour.
package com.alibaba.ariver.app.api.ui;

import android.app.Activity;
import android.content.Context;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** The system's status bar height in pixels, 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A translucent status bar is supported from Android 5 on. */
    public static boolean isConfigSupport() {
        return true;
    }

    public static void setTransparentColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}

/*
 * Converts between dp and pixels using the display density, and reads the screen's pixel height
 * and width from the window manager; every method is static and keeps no state.
 */
package com.ralrira.login.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {
    public static int dp2px(Context context, float dpValue) {
        int px = 0;
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 +
            // 0.5 = 28 px.
            px = (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            // If the density cannot be read, the value passes through unscaled, truncated to an
            // int.
            px = (int) dpValue;
        }
        return px;
    }

    public static int px2dp(Context context, float pxValue) {
        int dp = 0;
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10 dp.
            dp = (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            dp = (int) pxValue;
        }
        return dp;
    }

    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a window manager the fresh DisplayMetrics keeps its zero fields, so 0 is
        // returned.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

}

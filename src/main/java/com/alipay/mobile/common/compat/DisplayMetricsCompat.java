/*
 * Returns a screen width and height pair, correcting devices whose display metrics report
 * landscape when the screen may be portrait. A JSON policy read from the default shared
 * preferences decides whether landscape metrics are kept, swapped or judged by aspect ratio. The
 * first landscape lookup in the process sends one monitoring report describing that choice.
 * Portrait or square metrics pass through unchanged, and any failure falls back to the raw
 * metrics.
 */
package com.alipay.mobile.common.compat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某些奇葩机型把竖屏机器显示成横屏, 来兼容使用
 */
public class DisplayMetricsCompat {

    private static final String TAG = "DisplayMetricsCompat";

    /**
     * Process-wide flag, set before the first report is sent, so later landscape lookups skip
     * reporting.
     */
    private static boolean reported = false;

    private static final String SHARED_PREFERENCES_KEY = "display_metrics_compat_policy";

    /**
     * 获取屏幕宽高 <br/>
     * 策略由本地配置决定, 横屏时上报一次
     */
    public static Pair<Integer, Integer> getScreenWidthAndHeight(@NonNull Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String configStr = sp.getString(SHARED_PREFERENCES_KEY, null);
            JSONObject config = null;
            if (configStr != null) {
                try {
                    config = new JSONObject(configStr);
                } catch (JSONException e) {
                    TraceLogger.w(TAG, e);
                }
            }
            // A missing or malformed preference leaves an empty object, which gives policy 0 and
            // turns reporting on by default.
            if (config == null) {
                config = new JSONObject();
            }
            String logType;
            int policy = config.optInt("policy", 0);
            Pair<Integer, Integer> widthAndHeight;
            if (screenWidth > screenHeight) {
                if (policy == 1) {
                    // 使用系统API宽高
                    widthAndHeight = new Pair<>(screenWidth, screenHeight);
                    logType = "1";
                } else if (policy == 2) {
                    // 使用逆差宽高
                    widthAndHeight = new Pair<>(screenHeight, screenWidth);
                    logType = "2";
                } else {
                    // Heuristic for policy 0 or any unknown value: 2340x1080 gives about 2.17,
                    // which is above 1.33, so it is swapped to 1080x2340 with logType 3. 1280x1024
                    // gives 1.25, so it is kept with logType 4.
                    double ratio = (double) screenWidth / screenHeight;
                    // 正常的手机不应该有4:3的宽高比例吧
                    if (ratio > (double) 4 / 3) {
                        widthAndHeight = new Pair<>(screenHeight, screenWidth);
                        logType = "3";
                    } else {
                        widthAndHeight = new Pair<>(screenWidth, screenHeight);
                        logType = "4";
                    }
                }
                // The flag is set before the report is built, so if building or sending it throws,
                // no later call tries to report again.
                if (config.optBoolean("report", true) && !reported) {
                    reported = true;
                    Configuration configuration = resources.getConfiguration();
                    // Stays -1 when no WindowManager is available or reading the rotation fails,
                    // and the report is still sent.
                    int defO = -1;
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        try {
                            defO = wm.getDefaultDisplay().getRotation();
                        } catch (Throwable e) {
                            TraceLogger.w(TAG, e);
                        }
                    }
                    Map<String, String> msgDataMap = new HashMap<>();
                    msgDataMap.put("logType", logType);
                    msgDataMap.put("size", screenWidth + "x" + screenHeight);
                    msgDataMap.put("density", String.valueOf(resources.getDisplayMetrics().density));
                    msgDataMap.put("densityDpi", String.valueOf(resources.getDisplayMetrics().densityDpi));
                    // The sub-key joins Configuration.orientation and the rotation, for example
                    // 2-1 for landscape turned 90 degrees. The size entry records the raw metrics
                    // before any swap.
                    MonitorLogger.mtBizReport("BIZ_FRAME", "SCREEN_WIDTH_ERROR",
                            configuration.orientation + "-" + defO, msgDataMap);
                }
            } else {
                widthAndHeight = new Pair<>(screenWidth, screenHeight);
            }
            return widthAndHeight;
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
        // Reached only through the catch above, and returns the unchanged system metrics.
        return new Pair<>(screenWidth, screenHeight);
    }

}

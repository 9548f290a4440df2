/*
 * Lets a debug Cube package be served through the normal request once. startCubeDebugToOnline
 * records an appId, a debug version and the time and arms a flag. The next fixCubeDebugToOnline
 * call, if made within the interval, marks the request as a test package and swaps in the debug
 * version. Both methods are synchronized on the class and share the static fields, and every fix
 * call disarms the flag whatever its outcome.
 */
package com.mpaas.mriver.resource.biz.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * debug Cube包线上化
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class CubeDebugUtils {
    public static final String TAG = "CubeDebugUtils";
    public static final String KEY = "cubeBugFix";
    /**
     * In milliseconds: 30000 gives a 30 second window after start.
     */
    public static long interval = 30000;
    public static long lastTime;
    public static String lastAppId;
    public static String lastDebugVersion;
    public static boolean flag;
    // 是否需要校验 appId 以 0000 开头
    public static boolean mixCheck = true;

    /**
     * used to start the switch
     */
    public static synchronized void startCubeDebugToOnline(String appId, String debugVersion) {
        try {
            // A second start before any fix overwrites the earlier appId and version and restarts
            // the window.
            lastAppId = appId;
            lastDebugVersion = debugVersion;
            lastTime = System.currentTimeMillis();
            flag = true;
            RVLogger.d(TAG, "startCubeDebugToOnline true, appId: " + lastAppId + ", debugVersion: " + lastDebugVersion + ", curTime: " + lastTime);
        } catch (Exception e) {
            RVLogger.e(TAG, "startCubeDebugToOnline", e);
        }
    }

    /**
     * used to change request params
     */
    public static synchronized void fixCubeDebugToOnline(JSONObject source, Map<String, String> retMap) {
        try {
            if (!flag) {
                RVLogger.d(TAG, "flag is false");
                return;
            }

            // Example: start at t, fix at t+10000 goes on; fix at t+31000 stops here, and the
            // finally block still disarms the flag.
            if ((System.currentTimeMillis() - lastTime) > interval) {
                RVLogger.d(TAG, "time out");
                return;
            }

            if (retMap == null || source == null) {
                RVLogger.d(TAG, "input null");
                return;
            }

            if (TextUtils.isEmpty(lastAppId) || TextUtils.isEmpty(lastDebugVersion)) {
                RVLogger.d(TAG, "last is null");
                return;
            }


            // Only a request for exactly one app is changed; a map holding the recorded appId plus
            // any other entry is left alone.
            if (retMap.size() != 1) {
                RVLogger.d(TAG, "req size not 1");
                return;
            }

            if (!retMap.containsKey(lastAppId)) {
                RVLogger.d(TAG, "appId not match");
                return;
            }
            
            if (mixCheck && !lastAppId.startsWith("0000")) {
                RVLogger.d(TAG, "appId not start with 0000");
                return;
            }

            // Example: after start("0000abc", "9.9"), retMap {"0000abc": "1.0"} becomes
            // {"0000abc": "9.9"} and source gains testPackage=true.
            source.put("testPackage", true);
            retMap.put(lastAppId, lastDebugVersion);

            RVLogger.d(TAG, "fixCubeDebugToOnline, appId: " + lastAppId + ", debugVersion: " + lastDebugVersion
                    + ", curTime: " + lastTime);
        } catch (Exception e) {
            RVLogger.e(TAG, "fixCubeDebugToOnline", e);
        } finally {
            // Runs on every exit path, so the switch applies to at most one fix call after each
            // start.
            flag = false;
        }
    }
}

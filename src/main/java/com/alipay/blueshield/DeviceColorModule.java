/*
 * Sends device-color requests to native code through EdgeNativeBridge.scpInvokeEvent and reports
 * cost and error codes for each call through ai.b. Reads (getColorInfo, getColorLabel) run on the
 * caller's thread, and a native EdgeException becomes an empty-string result; the shorter
 * overloads fill in defaults and pass to the longest one. Updates (updateColorCode,
 * updateColorLabel) depend on bits of the edge_device_color_update_switch global switch and run
 * later, as a Runnable handed to bf.a().a, after a fixed wait. initialize only schedules a "pull"
 * code update.
 */
package com.alipay.blueshield;

import android.content.Context;

import androidx.camera.core.processing.util.a_2;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.x.ai;
import com.alipay.alipaysecuritysdk.modules.x.be;
import com.alipay.alipaysecuritysdk.modules.x.bf;
import com.alipay.alipaysecuritysdk.modules.x.bk;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceColorModule implements IDeviceColorModule {
    private static final int SLEEP_SECTION = 50;

    // A set bit in the global switch disables the matching update.
    private static boolean isSwitchClose(int i) {
        // Example: a switch of "3" has both bits set, so isSwitchClose(1) and isSwitchClose(2) are
        // both true and both updates are skipped. With "2", 2 & 1 = 0, so labels still update
        // while codes do not. A value that parseInt cannot read throws NumberFormatException to
        // the caller.
        return (Integer.parseInt(GlobalConfig.getGlobalSwitch("edge_device_color_update_switch")) & i) == i;
    }

    @Override
    public String getColorInfo(int i, String bizScene, String bizData, Map<String, String> map) {
        // Sends an empty string as the first native argument. Reporting, and the trace keys
        // removed from map, are handled by the five-argument overload.
        return getColorInfo("", i, bizScene, bizData, map);
    }

    @Override
    public String getColorLabel(int i) {
        return getColorLabel(i, "", null, null);
    }

    /**
     * Returns 1 when the native call yields a non-empty string, and -1 for null, empty or a thrown
     * EdgeException. errorCode stays 0 unless an exception supplies one. The method is
     * synchronized, so concurrent initializations run one at a time.
     */
    @Override
    public synchronized int initColorInfo(int i) {
        int errorCode;
        String str = null;
        errorCode = 0;
        double startTime = System.currentTimeMillis();
        try {
            str = (String) EdgeNativeBridge.scpInvokeEvent(402313584, i);
        } catch (EdgeException e) {
            errorCode = e.getErrorCode();
        }
        int result = str != null && str.length() > 0 ? 1 : -1;
        double endTime = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        hashMap.put("cost", String.valueOf(endTime - startTime));
        hashMap.put("error", String.valueOf(errorCode));
        hashMap.put("salt", be.d(str));
        ai.b("color_info", "init", "", hashMap);
        return result;
    }

    /**
     * Always returns 0 and does not use context. The scheduled "pull" update waits 20 seconds
     * before it applies anything.
     */
    @Override
    public int initialize(Context context) {
        updateColorCode("pull");
        return 0;
    }

    @Override
    public void updateColorCode(final String str) {
        updateColorCode(str, null);
    }

    /**
     * Parses labelJson and schedules bk.a with its "color" value, after 20 seconds for scene
     * "static" and 1 second for any other scene. Nothing is scheduled when bit 1 of the update
     * switch is set or when the color is missing or empty. Malformed JSON is printed and ignored.
     * A report is sent only when bk.a returns nonzero.
     */
    @Override
    public void updateColorLabel(final String scene, String labelJson) {
        System.currentTimeMillis();
        try {
            if (!isSwitchClose(1)) {
                final String colorLabel = new JSONObject(labelJson).optString("color", "");
                if (!(colorLabel == null || colorLabel.length() == 0)) {
                    final int delaySeconds = "static".equals(scene) ? 20 : 1;
                    bf.a().a(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception, including an interrupted sleep, ends the task without
                            // a report.
                            try {
                                // Wait in short slices before applying the label.
                                int remaining = delaySeconds * 1000;
                                // Example: 20 seconds gives 20000 ms, which is 400 sleeps of 50
                                // ms.
                                while (remaining > 0) {
                                    Thread.sleep(50);
                                    remaining -= 50;
                                }
                                double startTime = System.currentTimeMillis();
                                int result = bk.a(colorLabel);
                                double endTime = System.currentTimeMillis();
                                if (result != 0) {
                                    String cost = String.valueOf(endTime - startTime);
                                    String error = String.valueOf(result);
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("cost", cost);
                                    hashMap.put("error", error);
                                    ai.b("color_label", "update", scene, hashMap);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the edge-traceID, appid and mode entries from the caller's map, so that map is
     * changed in place. Any entries left over are copied into the report. A mode of "1" sets the
     * native mode flag to 1; any other value, or a null or empty map, gives 0.
     */
    @Override
    public String getColorInfo(String str, int i, String bizScene, String bizData, Map<String, String> map) {
        String traceId;
        String appId;
        String mode;
        String result = "";
        if (map == null || map.isEmpty()) {
            traceId = null;
            appId = null;
            mode = null;
        } else {
            traceId = map.get("edge-traceID");
            appId = map.get("appid");
            mode = map.get("mode");
            map.remove("edge-traceID");
            map.remove("appid");
            map.remove("mode");
        }
        double startTime = System.currentTimeMillis();
        int modeFlag = "1".equals(mode) ? 1 : 0;
        try {
            // A null bizData is sent as an empty byte array; otherwise getBytes encodes it with
            // the platform default charset.
            result = (String) EdgeNativeBridge.scpInvokeEvent(-385037678, Integer.valueOf(i), str, bizScene, bizData != null ? bizData.getBytes() : new byte[0], Integer.valueOf(modeFlag));
        } catch (EdgeException e) {
            // On failure the method returns the initial "" and reports retlen "0".
            double failTime = System.currentTimeMillis();
            // bizlen counts the characters of bizData, not the encoded bytes that were sent.
            int length = bizData != null ? bizData.length() : 0;
            HashMap hashMap = new HashMap();
            hashMap.put("cost", String.valueOf(failTime - startTime));
            hashMap.put("error", String.valueOf(e.getErrorCode()));
            hashMap.put("bizlen", String.valueOf(length));
            hashMap.put("retlen", "0");
            hashMap.put("trace", be.d(traceId));
            hashMap.put("appid", be.d(appId));
            hashMap.put("mode", String.valueOf(modeFlag));
            if (!(map == null || map.isEmpty())) {
                hashMap.putAll(map);
            }
            ai.b("color_info", "invoke", be.d(bizScene), hashMap);
            return result;
        }
        double endTime = System.currentTimeMillis();
        int bizLength = bizData != null ? bizData.length() : 0;
        // A null native result is returned as null and reported with retlen 0.
        int resultLength = result != null ? result.length() : 0;
        HashMap report = new HashMap();
        report.put("cost", String.valueOf(endTime - startTime));
        report.put("error", String.valueOf(0));
        report.put("bizlen", String.valueOf(bizLength));
        report.put("retlen", String.valueOf(resultLength));
        report.put("trace", be.d(traceId));
        report.put("appid", be.d(appId));
        report.put("mode", String.valueOf(modeFlag));
        if (!(map == null || map.isEmpty())) {
            report.putAll(map);
        }
        ai.b("color_info", "invoke", be.d(bizScene), report);
        return result;
    }

    @Override
    public String getColorLabel(int i, String str) {
        return getColorLabel(i, str, null, null);
    }

    /**
     * Schedules bk.b with the config unless bit 2 of the update switch is set. Scene "pull" waits
     * 20 seconds and any other scene waits 1 second. A null or empty colorConfig is replaced after
     * the wait by the edge_device_color_code global switch, so the value current at run time is
     * used. Nothing is applied when be.b returns true for the config, and only a nonzero result is
     * reported under the scene.
     */
    @Override
    public void updateColorCode(final String scene, final String colorConfig) {
        if (!isSwitchClose(2)) {
            final int delaySeconds = "pull".equals(scene) ? 20 : 1;
            bf.a().a(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Wait in short slices before applying the code.
                        int remaining = delaySeconds * 1000;
                        while (remaining > 0) {
                            Thread.sleep(50);
                            remaining -= 50;
                        }
                        String config = colorConfig;
                        if (config == null || config.length() <= 0) {
                            config = GlobalConfig.getGlobalSwitch("edge_device_color_code");
                        }
                        if (!be.b(config)) {
                            double startTime = System.currentTimeMillis();
                            int result = bk.b(config);
                            double endTime = System.currentTimeMillis();
                            if (result != 0) {
                                String cost = String.valueOf(endTime - startTime);
                                String error = String.valueOf(result);
                                HashMap hashMap = new HashMap();
                                hashMap.put("cost", cost);
                                hashMap.put("error", error);
                                ai.b("color_info", "update", scene, hashMap);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Returns the native label string. When the call throws EdgeException, it reports the error
     * code under the scene and returns "".
     */
    @Override
    public String getColorLabel(int i, String str, String bizScene, Map<String, String> map) {
        String fallback = "";
        try {
            return (String) EdgeNativeBridge.scpInvokeEvent(-1265978226, i, str, bizScene);
        } catch (EdgeException e) {
            HashMap hashMap = a_2.u("error", String.valueOf(e.getErrorCode()));
            ai.b("color_label", "interface", be.d(bizScene), hashMap);
            return fallback;
        }
    }

    @Override
    public int finitialize() {
        return 0;
    }
}

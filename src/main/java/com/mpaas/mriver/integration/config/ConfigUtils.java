/*
 * Static helpers that read configuration through whatever RVConfigService RVProxy supplies, with
 * the service fetched anew on each call. They turn stored strings into booleans, JSON objects or
 * membership tests, and most of them fall back to a caller-given default when the value is
 * missing.
 */
package com.mpaas.mriver.integration.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class ConfigUtils {
    private static final String TAG = "ConfigUtils";

    private static final String CONFIG_KEY_USE_NEW_RESTART = "ta_useNewRestart";
    private static final String CONFIG_KEY_RESTART_IN_SAME_PROCESS = "ta_restartInSameProcess";
    private static String sUCCoreDownloadUrl;

    /**
     * Matching is case-insensitive: "YES" and "True" give true, "1" gives false, and a missing or
     * empty value gives defaultValue.
     */
    public static boolean getBooleanConfig(String key, boolean defaultValue) {
        String value = RVProxy.get(RVConfigService.class).getConfigWithProcessCache(key, "");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Never returns null: a missing or empty value yields a new empty JSONObject, so callers can
     * read from it directly.
     */
    @NonNull
    public static JSONObject getJSONFromConfig(String key) {
        RVConfigService service = RVProxy.get(RVConfigService.class);
        JSONObject object = service.getConfigJSONObject(key);
        if (null == object) {
            return new JSONObject();
        }
        return object;
    }

    // 是否同进程重启
    public static boolean restartInSameProcess() {
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        // The value defaults to true when the key is absent or empty.
        return rvConfigService.getConfigBoolean(CONFIG_KEY_RESTART_IN_SAME_PROCESS, true);
    }

    public static boolean useNewRestart() {
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        return rvConfigService.getConfigBoolean(CONFIG_KEY_USE_NEW_RESTART, true);
    }

    /**
     * "none" rejects every value and "all" accepts every value. Otherwise the config is a JSON
     * array, so for ["100","200"] the value "200" gives true, while "300" gives defaultValue
     * rather than false.
     */
    public static boolean valueInConfigJsonArray(String key, String value, boolean defaultValue) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String config = configService.getConfigWithProcessCache(key, "");

        if (TextUtils.isEmpty(config)) {
            return defaultValue;
        } else if ("none".equalsIgnoreCase(config)) {
            return false;
        } else if ("all".equalsIgnoreCase(config)) {
            return true;
        }

        try {
            // If the config is not a JSON array, parsing throws; the error is logged and
            // defaultValue is returned.
            JSONArray list = JSON.parseArray(config);
            if (list != null && !list.isEmpty()) {
                for (Object item : list) {
                    if (item == null) {
                        continue;
                    } else {
                        String itemStr = item.toString();
                        // An "all" element inside the array accepts any value, and other elements
                        // are compared by their toString form.
                        if ("all".equalsIgnoreCase(itemStr) || itemStr.equals(value)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "valueInConfigJsonArray json error. ", e);
        }
        return defaultValue;
    }

    /**
     * Items are compared as they appear after splitting on commas, with no trimming. For "a, b",
     * the value "b" does not match " b", so the result is defaultValue.
     */
    public static boolean valueInConfigList(String key, String value, boolean defaultValue) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String config = configService.getConfigWithProcessCache(key, "");

        if (TextUtils.isEmpty(config)) {
            return defaultValue;
        } else if ("none".equalsIgnoreCase(config)) {
            return false;
        } else if ("all".equalsIgnoreCase(config)) {
            return true;
        }

        String[] items = config.split(",");
        for (String item : items) {
            if (item != null && item.equals(value)) {
                return true;
            }
        }

        return defaultValue;
    }

}

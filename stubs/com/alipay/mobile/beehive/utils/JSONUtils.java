// Stand-in for the beehive SDK's JSONUtils: a value of a JSON object by key, or the default when
// the object, the key or a convertible value is missing.
package com.alipay.mobile.beehive.utils;

import com.alibaba.fastjson.JSONObject;

public class JSONUtils {
    private JSONUtils() {
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        try {
            return json == null || json.get(key) == null ? def : json.getBooleanValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int getInt(JSONObject json, String key, int def) {
        try {
            return json == null || json.get(key) == null ? def : json.getIntValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static float getFloat(JSONObject json, String key, float def) {
        try {
            return json == null || json.get(key) == null ? def : json.getFloatValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static String getString(JSONObject json, String key, String def) {
        return json == null || json.get(key) == null ? def : json.getString(key);
    }
}

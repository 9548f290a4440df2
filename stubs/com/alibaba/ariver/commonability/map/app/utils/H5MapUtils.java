// Stand-in for the Ariver map module's H5MapUtils: numbers read from a page's JSON, which may come
// as numbers or strings; 0 (or the default) when missing or not a number.
package com.alibaba.ariver.commonability.map.app.utils;

import com.alibaba.fastjson.JSONObject;

public class H5MapUtils {
    private H5MapUtils() {
    }

    public static double getDoubleValue(JSONObject data, String key) {
        try {
            return data == null || data.get(key) == null ? 0 : data.getDoubleValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int getIntValue(JSONObject data, String key) {
        return (int) getDoubleValue(data, key);
    }

    public static float getFloatValue(JSONObject data, String key, float defaultValue) {
        try {
            return data == null || data.get(key) == null ? defaultValue : data.getFloatValue(key);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}

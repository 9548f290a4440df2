// Stand-in for the Ariver kernel's JSONUtils: null-safe fastjson reads.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JSONUtils {
    private JSONUtils() {
    }

    /** The object, or null for empty or invalid text. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The UTF-8 JSON text as an object of type, or null when it can't be read. */
    public static <T> T parseObject(byte[] text, Class<T> type) {
        try {
            return text == null ? null : JSON.parseObject(new String(text, java.nio.charset.StandardCharsets.UTF_8), type);
        } catch (RuntimeException e) {
            RVLogger.w("JSONUtils", "parseObject", e);
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean contains(JSONObject object, String key) {
        return object != null && key != null && object.containsKey(key);
    }

    public static String getString(JSONObject object, String key) {
        return getString(object, key, null);
    }

    public static String getString(JSONObject object, String key, String def) {
        if (!contains(object, key)) {
            return def;
        }
        String value = object.getString(key);
        return value == null ? def : value;
    }

    public static int getInt(JSONObject object, String key) {
        if (!contains(object, key)) {
            return 0;
        }
        try {
            return object.getIntValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int getInt(JSONObject object, String key, int def) {
        if (!contains(object, key)) {
            return def;
        }
        try {
            return object.getIntValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static boolean getBoolean(JSONObject object, String key, boolean def) {
        if (!contains(object, key)) {
            return def;
        }
        try {
            return object.getBooleanValue(key);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The array's items as strings. */
    public static java.util.List<String> toStringArray(com.alibaba.fastjson.JSONArray array) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject def) {
        if (!contains(object, key)) {
            return def;
        }
        Object value = object.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed == null ? def : parsed;
        }
        return def;
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray def) {
        if (!contains(object, key)) {
            return def;
        }
        Object value = object.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            JSONArray parsed = parseArray((String) value);
            return parsed == null ? def : parsed;
        }
        return def;
    }

    public static Object getValue(JSONObject object, String key, Object def) {
        if (!contains(object, key)) {
            return def;
        }
        Object value = object.get(key);
        return value == null ? def : value;
    }

    /** Copies each entry into map as strings; null when object is null. */
    public static Map<String, String> jsonToMap(JSONObject object, Map<String, String> map) {
        if (object == null) {
            return null;
        }
        for (Map.Entry<String, Object> e : object.entrySet()) {
            map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return map;
    }
}

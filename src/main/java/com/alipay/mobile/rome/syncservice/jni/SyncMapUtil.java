/*
 * Converts a flat JSON object string into a map of string keys to string values, returning null
 * when parsing fails.
 */
package com.alipay.mobile.rome.syncservice.jni;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMapUtil {

    /**
     * An input of "{}" gives an empty map, while malformed JSON gives null rather than an empty
     * map.
     */
    public static Map<String, String> JsonToMap(String jStr) {
        Map<String, String> ret = new HashMap<String, String>();
        try {
            JSONObject jObj = new JSONObject(jStr);
            Iterator itt = jObj.keys();
            while (itt.hasNext()) {
                String key = (String) itt.next();
                // A key that repeats in the input cannot reach this loop twice, because the keys
                // come from the parsed object.
                String value = jObj.getString(key);
                ret.put(key, value);
            }
        } catch (JSONException e) {
            LogUtils.e("SyncMapUtil", "[Sync] convert json to map occur exception [exception:"
                    + e + "]");
            return null;
        }
        return ret;
    }
}

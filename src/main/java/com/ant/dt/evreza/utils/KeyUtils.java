/*
 * Builds a fastjson result object with code, msg and data fields.
 */
package com.ant.dt.evreza.utils;

import com.alibaba.fastjson.JSONObject;

public class KeyUtils
{
    public static JSONObject createResult(int code, String msg, JSONObject data)
    {
        JSONObject object = new JSONObject();
        object.put("code", code);
        object.put("msg", msg);
        object.put("data", data);
        return object;
    }
}

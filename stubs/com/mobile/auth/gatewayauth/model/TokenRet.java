// Stand-in for the number-auth SDK's TokenRet: the result JSON of a token request or env check.
package com.mobile.auth.gatewayauth.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    /** Null for null, blank or malformed JSON. */
    public static TokenRet fromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        JSONObject obj;
        try {
            obj = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
        if (obj == null) {
            return null;
        }
        TokenRet ret = new TokenRet();
        ret.code = obj.getString("code");
        ret.msg = obj.getString("msg");
        ret.token = obj.getString("token");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}

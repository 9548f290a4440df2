package com.mpaas.mriver.integration.openauth;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of the open-auth service: the grant or account data, or an error code and text.
 */
public interface IAuthCallback {
    void onSuccess(JSONObject result);

    void onFail(int errorCode, String errorDesc);
}

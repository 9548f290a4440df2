package com.mpaas.mriver.engine.android;

import com.alibaba.fastjson.JSONObject;

/**
 * The worker's answer to a message sent to it.
 */
public interface H5CallBack {
    void onCallBack(JSONObject result);
}

// Stand-in for the Ariver engine's SendToWorkerCallback: the worker's answer to a message.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;

public interface SendToWorkerCallback {
    void onCallBack(JSONObject result);
}

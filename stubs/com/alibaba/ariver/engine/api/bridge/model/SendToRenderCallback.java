// Stand-in for the Ariver engine's SendToRenderCallback: the page's answer to a message.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToRenderCallback {
    void onCallBack(JSONObject result);
}

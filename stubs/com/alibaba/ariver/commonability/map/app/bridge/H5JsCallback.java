// Stand-in for the Ariver map module's H5JsCallback: the answer to a map call, back to the page.
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.fastjson.JSONObject;

public interface H5JsCallback {
    void sendBridgeResult(JSONObject result);
}

// Stand-in for the Ariver engine's BridgeCallback: how a bridge action answers the page.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendJSONResponse(JSONObject result);

    /** With keep, the page's callback stays for further answers. */
    void sendJSONResponse(JSONObject result, boolean keep);

    void sendBridgeResponse(BridgeResponse response);
}

// Stand-in for the Ariver engine's IEmbedView: a native view that a page shows in place of one of
// its elements (a map, a video...), given its props (render) and its context's calls (messages).
package com.alibaba.ariver.engine.api.embedview;

import android.view.View;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IEmbedView {
    View getView(int width, int height, String viewId, String type, Map<String, String> params);

    void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback);

    void onReceivedMessage(String actionType, JSONObject data, BridgeCallback bridgeCallback);
}

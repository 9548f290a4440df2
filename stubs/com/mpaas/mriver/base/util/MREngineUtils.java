// Stand-in for mriver's MREngineUtils: an event to a page's render, when it has one.
package com.mpaas.mriver.base.util;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public final class MREngineUtils {
    private MREngineUtils() {
    }

    public static void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        if (render != null) {
            EngineUtils.sendToRender(render, event, data, callback);
        }
    }
}

// Stand-in for the Ariver engine's EngineUtils.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public class EngineUtils {
    private EngineUtils() {
    }

    /** Sends the event with its data to the render's page, as a call. */
    public static void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback) {
        render.getRenderBridge().sendToRender(RenderCallContext.newBuilder(render).action(event)
                .type("call").param(data).build(), callback);
    }
}

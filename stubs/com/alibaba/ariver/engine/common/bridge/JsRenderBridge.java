// Stand-in for the Ariver web engine's render bridge: a message to the page is the JSON
// {type, action, clientId, keep, param} handed to AlipayJSBridge._invokeJS in the web view (asset
// h5_bridge.js takes it there). Listeners see each message, as the page would.
package com.alibaba.ariver.engine.common.bridge;

import android.webkit.ValueCallback;

import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsRenderBridge implements RenderBridge {
    /** Sees each message sent to a page. */
    public interface Listener {
        void onMessage(JSONObject message);
    }

    /** Runs a script in the page (the web view's evaluateJavascript). */
    public interface ScriptRunner {
        void evaluateJavascript(String script, ValueCallback<String> callback);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private final ScriptRunner webView;

    public JsRenderBridge(ScriptRunner webView) {
        this.webView = webView;
    }

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public void sendToRender(RenderCallContext context, final SendToRenderCallback callback) {
        final JSONObject message = new JSONObject();
        message.put("type", context.getType());
        message.put("action", context.getAction());
        message.put("clientId", context.getEventId());
        message.put("keep", context.isKeep());
        message.put("param", context.getParam());
        for (Listener listener : LISTENERS) {
            listener.onMessage(message);
        }
        ExecutorUtils.runOnMain(() -> webView.evaluateJavascript(
                "AlipayJSBridge._invokeJS(" + message.toJSONString() + ")",
                value -> {
                    if (callback != null) {
                        JSONObject result = JSONUtils.parseObject(value);
                        callback.onCallBack(result == null ? new JSONObject() : result);
                    }
                }));
    }
}

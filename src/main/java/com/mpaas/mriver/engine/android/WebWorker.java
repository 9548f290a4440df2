package com.mpaas.mriver.engine.android;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.nebula.api.webview.APWebView;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mini-program's JS worker in a hidden system web view. It runs the worker script (the worker
 * id is its URL; its text comes from the app's package) with the JS bridge; the worker speaks
 * through console messages, as a page does: "h5container.message: {clientId, func, param}" calls a
 * bridge action (func "workerReady" tells its bridge is up with the appx version in param, func
 * "messageCallback" answers a message sent to it by clientId); messages to it go to
 * AlipayJSBridge._invokeJS.
 */
public class WebWorker implements H5Worker {

    private static final String TAG = "AriverEngine:WebWorker";
    private static final String BRIDGE_MSG_HEADER = "h5container.message: ";

    private final App app;
    private final APWebView webView;
    private final List<WorkerReadyListener> readyListeners = new CopyOnWriteArrayList<>();
    private final Map<String, H5CallBack> callbacks = new ConcurrentHashMap<>();
    private final WorkerControllerProvider controllerProvider = new WorkerControllerProvider();
    private final BridgeDispatcher bridge = new BridgeDispatcher();
    private String appId;
    private String workerId;
    private Bundle startupParams;
    private String appxVersion;
    private volatile boolean destroyed;
    private volatile boolean renderReady;

    public WebWorker(App app) {
        this.app = app;
        this.webView = new AndroidWebView(app.getAppContext().getContext());
        this.webView.setWebChromeClient(new WorkerWebChromeClient(this));
    }

    /** Hands the worker's console messages on. */
    public class WorkerControllerProvider {
        public void handleMsgFromWorker(String msg) {
            int at = msg == null ? -1 : msg.indexOf(BRIDGE_MSG_HEADER);
            if (at < 0) {
                RVLogger.d(TAG, "worker log: " + msg);
                return;
            }
            JSONObject call = JSONUtils.parseObject(msg.substring(at + BRIDGE_MSG_HEADER.length()));
            String func = JSONUtils.getString(call, "func");
            JSONObject param = JSONUtils.getJSONObject(call, "param", new JSONObject());
            if ("workerReady".equals(func)) {
                appxVersion = JSONUtils.getString(param, "appxVersion");
                onAlipayJSBridgeReady();
            } else if ("messageCallback".equals(func)) {
                H5CallBack callback = callbacks.remove(JSONUtils.getString(param, "clientId", ""));
                if (callback != null) {
                    callback.onCallBack(JSONUtils.getJSONObject(param, "data", new JSONObject()));
                }
            } else if (!TextUtils.isEmpty(func)) {
                final String clientId = JSONUtils.getString(call, "clientId");
                bridge.sendToNative(new NativeCallContext.Builder().name(func).params(param).node(app).id(clientId).build(),
                        (result, keep) -> push("callback", clientId, result));
            }
        }
    }

    public WorkerControllerProvider getWorkerControllerProvider() {
        return controllerProvider;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The worker script's URL: the worker page runs it, from the app's package when that holds it. */
    public void setWorkerId(String workerId) {
        this.workerId = workerId;
        ResourceContext context = ResourceContextManager.getInstance().get(appId);
        Resource script = context == null ? null : context.getContentProvider().getContent(workerId);
        String page = script == null ? "<script src=\"" + workerId + "\"></script>"
                : "<script>" + new String(script.getBytes(), StandardCharsets.UTF_8) + "</script>";
        ExecutorUtils.runOnMain(() -> webView.loadDataWithBaseURL(workerId,
                "<html><body>" + page + "</body></html>", "text/html", "utf-8", null));
    }

    @Override
    public void registerWorkerReadyListener(WorkerReadyListener listener) {
        readyListeners.add(listener);
    }

    /**
     * The worker's bridge is up: the listeners hear of it and the startup params go in, and a
     * render-ready that came before the bridge is sent again.
     */
    public void onAlipayJSBridgeReady() {
        for (WorkerReadyListener listener : readyListeners) {
            listener.onWorkerReady();
        }
        tryToInjectStartupParamsAndPushWorker();
        if (renderReady) {
            push("call", null, eventData("renderReady", null));
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setStartupParams(Bundle startupParams) {
        this.startupParams = startupParams;
    }

    /** The appx version the worker reported when its bridge came up, or null. */
    public String getAppxVersionInWorker() {
        return appxVersion;
    }

    public void sendJsonToWorker(String appId, String msgId, JSONObject message, H5CallBack callback) {
        if (callback != null) {
            callbacks.put(msgId, callback);
        }
        push("message", msgId, message);
    }

    public void sendMessageToWorker(String appId, String msgId, String message, H5CallBack callback) {
        JSONObject json = JSONUtils.parseObject(message);
        if (json == null) {
            json = new JSONObject();
            json.put("data", message);
        }
        sendJsonToWorker(appId, msgId, json, callback);
    }

    public void setRenderReady() {
        renderReady = true;
        push("call", null, eventData("renderReady", null));
    }

    /** Gives the worker the app's startup params once it is up. */
    public void tryToInjectStartupParamsAndPushWorker() {
        if (startupParams == null || destroyed) {
            return;
        }
        JSONObject params = new JSONObject();
        for (String key : startupParams.keySet()) {
            params.put(key, String.valueOf(startupParams.get(key)));
        }
        push("call", null, eventData("startupParams", params));
    }

    public void destroy() {
        destroyed = true;
        callbacks.clear();
        ExecutorUtils.runOnMain(webView::destroy);
    }

    private static JSONObject eventData(String action, JSONObject data) {
        JSONObject event = new JSONObject();
        event.put("action", action);
        event.put("data", data);
        return event;
    }

    private void push(String type, String clientId, JSONObject param) {
        if (destroyed) {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("clientId", clientId);
        message.put("param", param);
        ExecutorUtils.runOnMain(() -> webView.evaluateJavascript("AlipayJSBridge._invokeJS(" + message.toJSONString() + ")", null));
    }
}

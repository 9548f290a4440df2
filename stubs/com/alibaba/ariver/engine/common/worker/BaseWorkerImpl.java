// Stand-in for the Ariver engine's worker base: the app a JS worker runs for (given by the engine
// that makes it), whether the worker and the render are ready, and handing a worker's answer to the
// sender's callback.
package com.alibaba.ariver.engine.common.worker;

import android.os.Handler;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseWorkerImpl {
    protected String mAppId;
    private App app;
    private volatile boolean workerReady;
    private volatile boolean renderReady;
    private volatile boolean destroyed;

    /** Called by the engine that made the worker. */
    public void setApp(App app) {
        this.app = app;
        this.mAppId = app.getAppId();
    }

    public App getApp() {
        return app;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setWorkerReady() {
        workerReady = true;
    }

    public boolean isWorkerReady() {
        return workerReady;
    }

    public void setRenderReady() {
        renderReady = true;
    }

    public boolean isRenderReady() {
        return renderReady;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void sendPushCallBack(JSONObject result, String appId, String msgId, SendToWorkerCallback callback) {
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    public abstract String getLogTag();

    public abstract Handler getWorkerHandler();

    public abstract void postMessage(String msg, SendToWorkerCallback callback);

    public abstract void sendJsonToWorker(JSONObject message, SendToWorkerCallback callback);

    public abstract void sendMessageToWorker(String appId, String msgId, String msg, SendToWorkerCallback callback);

    public abstract void tryToInjectStartupParamsAndPushWorker();
}

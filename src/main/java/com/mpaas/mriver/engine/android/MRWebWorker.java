/*
 * Adapts a web-view-based JS worker to the BaseWorkerImpl contract. The constructor builds a
 * WebWorkerEx for the app, tags it with the app and worker ids and hooks its ready listener.
 * Messages, render-ready signals and startup-param pushes are then forwarded to that inner worker.
 * When the JS bridge becomes ready, the inner worker leaves the main thread, waits on the shared
 * init latch, injects the app's start params and records the detected appx worker version before
 * running the base handling. destroy() nulls the inner worker, and after that the send methods
 * only log a warning and return.
 */
package com.mpaas.mriver.engine.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.common.worker.BaseWorkerImpl;
import com.alibaba.ariver.kernel.api.track.EventTrackStore;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MRWebWorker extends BaseWorkerImpl {

    private static final String TAG = "AriverEngine:MRWebWorker";
    private WebWorker mWorker;
    private Handler mHandler;
    /**
     * Set when fields are initialised, before the constructor body runs, so both logged costs are
     * measured from object creation; elapsedRealtime is monotonic and is not shifted by wall-clock
     * changes.
     */
    private long mStartCreateTime = SystemClock.elapsedRealtime();
    /**
     * Latch supplied by the creator; when it is null, bridge-ready handling skips the wait
     * entirely.
     */
    private CountDownLatch mInitLock;

    public MRWebWorker(App app, String workerId, CountDownLatch initLock) {
        this.mInitLock = initLock;
        this.mWorker = new WebWorkerEx(app);
        // Bound to the main looper, so anything posted through getWorkerHandler runs on the UI
        // thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mWorker.setAppId(app.getAppId());
        this.mWorker.setWorkerId(workerId);
        // The listener marks this wrapper ready and logs how long it took from creation to
        // worker-ready.
        this.mWorker.registerWorkerReadyListener(new H5Worker.WorkerReadyListener() {
            @Override
            public void onWorkerReady() {
                setWorkerReady();
                long workerReadyTime = SystemClock.elapsedRealtime();
                RVLogger.d(TAG, "WebWorker create->workerReady cost: " + (workerReadyTime - mStartCreateTime));
            }
        });
        // Logged at the end of construction under the render-ready label, so it measures only
        // constructor time.
        RVLogger.d(TAG, "WebWorker create->renderReady cost: " + (SystemClock.elapsedRealtime() - mStartCreateTime));
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * A non-static inner class, so it can read the enclosing wrapper's init latch and its current
     * mWorker field.
     */
    public class WebWorkerEx extends WebWorker {

        public WebWorkerEx(App app) {
            super(app);
        }

        @Override
        public void onAlipayJSBridgeReady() {
            // The next step can block on the latch for up to 3000 ms, so on the main thread it is
            // handed to the URGENT executor instead of stalling the UI; off the main thread it
            // runs inline.
            if (ExecutorUtils.isMainThread()) {
                ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
                    @Override
                    public void run() {
                        superOnAlipayJSBridgeReady();
                    }
                });
            } else {
                superOnAlipayJSBridgeReady();
            }
        }

        // Waits for the init lock, then records startup params and the appx worker version.
        private void superOnAlipayJSBridgeReady() {
            long start = SystemClock.elapsedRealtime();
            try {
                if (mInitLock != null) {
                    // The boolean result is not checked, so after 3000 ms the steps below run even
                    // if the latch never reached zero.
                    mInitLock.await(3000, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                RVLogger.e(TAG, "onAlipayJSBridgeReady wait exception!", e);
            }
            RVLogger.d(TAG, "onAlipayJSBridgeReady await initLock: " + (SystemClock.elapsedRealtime() - start));
            // Read through the outer field because destroy() may have cleared it in the meantime;
            // a destroyed worker gets no start params, but its version is still read while the
            // reference is non-null.
            WebWorker worker = MRWebWorker.this.mWorker;
            if (worker != null && !worker.isDestroyed()) {
                worker.setStartupParams(getApp().getStartParams());
            }
            String appxVersion = "";
            if (worker != null) {
                appxVersion = worker.getAppxVersionInWorker();
            }
            RVLogger.e(TAG, "detect appx worker version is: " + appxVersion);
            EventTrackStore store = getApp().getData(EventTrackStore.class, true);
            // A null version is stored as an empty string, so both the tracking map and the app
            // value get an entry either way.
            if (appxVersion != null) {
                store.fullLinkAttrMap.put("appxWorkerVersion", appxVersion);
                getApp().putStringValue("appxWorkerVersion", appxVersion);
            } else {
                store.fullLinkAttrMap.put("appxWorkerVersion", "");
                getApp().putStringValue("appxWorkerVersion", "");
            }
            // The base handling runs last, after the start params and version have been recorded.
            super.onAlipayJSBridgeReady();
        }

    }

    @Override
    public Handler getWorkerHandler() {
        return this.mHandler;
    }


    @Override
    public void postMessage(String msg, SendToWorkerCallback sendToWorkerCallback) {
        // The id is the current time in milliseconds as a string, so two posts within the same
        // millisecond share an id.
        final String msgId = System.currentTimeMillis() + "";
        sendMessageToWorker(mAppId, msgId, msg, sendToWorkerCallback);
    }

    @Override
    public void sendJsonToWorker(JSONObject message, final SendToWorkerCallback sendToWorkerCallback) {
        if (mWorker == null) {
            RVLogger.w(TAG, "sendMessageToWorker but worker destroyed!");
            return;
        }
        RVLogger.d(TAG, "sendJsonToWorker");
        final String msgId = System.currentTimeMillis() + "";
        // The callback pushes the reply using the id generated here, so the caller's callback can
        // be matched to this send.
        mWorker.sendJsonToWorker(getAppId(), msgId, message, new H5CallBack() {
            @Override
            public void onCallBack(JSONObject jsonObject) {
                RVLogger.d(TAG, "sendJsonToWorker onCallback: " + jsonObject);
                sendPushCallBack(jsonObject, getAppId(), msgId, sendToWorkerCallback);
            }
        });
    }

    /**
     * The given appId addresses the send, while the push callback reports getAppId() together with
     * the same msgId.
     */
    @Override
    public void sendMessageToWorker(String appId, final String msgId, String msg,
            final SendToWorkerCallback sendToWorkerCallback) {
        RVLogger.d(TAG, "sendMessageToWorker " + msgId + " " + msg);
        if (mWorker == null) {
            RVLogger.w(TAG, "sendMessageToWorker but worker destroyed!");
            return;
        }
        mWorker.sendMessageToWorker(appId, msgId, msg, new H5CallBack() {
            @Override
            public void onCallBack(JSONObject jsonObject) {
                RVLogger.d(TAG, "sendMessageToWorker onCallback: " + jsonObject);
                sendPushCallBack(jsonObject, getAppId(), msgId, sendToWorkerCallback);
            }
        });
    }



    @Override
    public void setRenderReady() {
        // The base class state is updated before the inner worker is told.
        super.setRenderReady();
        this.mWorker.setRenderReady();
    }


    @Override
    public void destroy() {
        // The inner worker is torn down before the base class, and the null reference makes later
        // send and inject calls do nothing.
        if (mWorker != null) {
            mWorker.destroy();
            mWorker = null;
        }
        super.destroy();
    }



    @Override
    public void tryToInjectStartupParamsAndPushWorker() {
        if (mWorker != null) {
            mWorker.tryToInjectStartupParamsAndPushWorker();
        }
    }
}

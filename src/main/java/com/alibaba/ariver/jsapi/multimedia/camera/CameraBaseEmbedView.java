/*
 * Bridges a camera view into the host's embedded-view lifecycle. getView creates a CameraBaseView
 * once through the subclass's createView, applies the page params to it and returns it as the
 * Android view. Later bridge messages and render requests go to that same stored instance, and
 * onDestroy hands it to the subclass's destroyView. Messages or renders that arrive before a view
 * exists answer the bridge callback with error code -1 instead of being forwarded; the other
 * lifecycle callbacks only log.
 */
package com.alibaba.ariver.jsapi.multimedia.camera;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class CameraBaseEmbedView implements IEmbedView {
    private static final String TAG = "CameraBaseEmbedView";

    /**
     * actions
     */
    public static final String ACTION_TAKE_PHOTO = "takePhoto";
    public static final String ACTION_START_RECORD = "startRecord";
    public static final String ACTION_STOP_RECORD = "stopRecord";
    /**
     * Shared by every callback; it stays null while createView keeps returning null, and in that
     * case each getView call tries createView again.
     */
    protected CameraBaseView baseView;

    @Override
    public Bitmap getSnapshot() {
        // No snapshot is produced; null is returned whatever the view's state.
        return null;
    }

    @Override
    public void sendEvent(String eventName, JSONObject eventData, @Nullable IEmbedCallback embedCallback) {
        // Events are only logged, never passed on to baseView.
        RVLogger.d(TAG, "sendEvent, eventName=" + eventName + ", data=" + eventData);
    }

    @Override
    public String getType() {
        return "camera";
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        RVLogger.d(TAG, "getView, width=" + width + ", height=" + height + ", viewId="
            + viewId + ", type=" + type + ", params=" + params);
        //init baseview
        if (baseView == null) {
            // Only the first successful createView builds the view; later calls reuse it, and
            // width, height and viewId are never passed to it.
            baseView = createView(params);
        }
        // createView may return null, and the caller then gets null instead of a view.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            return null;
        }
        //set camera params
        baseView.setConfig(params);
        // setConfig ran just above on every call, so a reused view also picks up the newest
        // params.
        return baseView;
    }

    @Override
    public void onCreate(Map<String, String> params) {
        RVLogger.d(TAG, "onCreate, params=" + params);
    }

    @Override
    public void onParamChanged(final String[] keys, final String[] values) {
        RVLogger.d(TAG, "onParamChanged, names=" + keys + ", values=" + values);
        // Changed keys and values are not forwarded; only a missing view is reported.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onReceivedMessage(String action, JSONObject params, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedMessage, actionType=" + action + ", data=" + params);
        // Without a view, a non-null callback gets error -1 "baseview not initialized" and no
        // action runs.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1,
                    "baseview not initialized"));
            }
            return;
        }
        // Actions match case-insensitively, so "TAKEPHOTO" also takes a photo; stopRecord is the
        // only mapped action that gets no params.
        if (ACTION_TAKE_PHOTO.equalsIgnoreCase(action)) {
            baseView.takePhoto(params, bridgeCallback);
        } else if (ACTION_START_RECORD.equalsIgnoreCase(action)) {
            // start record
            baseView.startRecord(params, bridgeCallback);
        } else if (ACTION_STOP_RECORD.equalsIgnoreCase(action)) {
            // stop record
            baseView.stopRecord(bridgeCallback);
        } else if ("hasHeadSet".equalsIgnoreCase(action)) {
            // Any action not matched above, including a null one, since equalsIgnoreCase(null) is
            // false, falls through to sendMessage.
            baseView.checkHasHeadSet(bridgeCallback);
        } else {
            // delegate others
            baseView.sendMessage(action, params, bridgeCallback);
        }
    }

    @Override
    public void onReceivedRender(JSONObject params, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedRender, data=" + params);
        // Same guard as for messages: without a view a non-null callback gets error -1.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView");
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1,
                    "baseview not initialized"));
            }
            return;
        }
        baseView.renderCameraView(params, bridgeCallback);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        RVLogger.d(TAG, "onEmbedViewVisibilityChanged, reason=" + visibility);
        // Visibility changes are not forwarded to the view.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        RVLogger.d(TAG, "onRequestPermissionResult, resultCode=" + requestCode
            + ", permissions=" + permissions + ", grantResult=" + grantResults);
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onAttachedToWebView() {
        RVLogger.d(TAG, "onAttachedToWebView");
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onDetachedToWebView() {
        RVLogger.d(TAG, "onDetachedToWebView");
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG, "onWebViewPause");
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onWebViewResume() {
        RVLogger.d(TAG, "onWebViewResume");
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "onDestroy");
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            return;
        }
        // destroyView receives the stored view; the field itself is left set afterwards.
        destroyView(baseView);
    }

    /**
     * Create UI View
     */
    public abstract CameraBaseView createView(Map<String, String> params);

    /**
     * destroy UI view
     */
    public abstract void destroyView(CameraBaseView baseView);
}

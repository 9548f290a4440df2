/*
 * Bridges a video player view into the host's embedded-view lifecycle, in the same way as the
 * camera view. getView creates a VideoBaseView once through the subclass's createView, applies the
 * page params on every call and returns it. onReceivedMessage first rejects calls with no view or
 * an empty action, answering error -1. It then maps nine action names exactly to playback, seek,
 * rate, danmu, mute and full-screen methods, and hands anything else to sendMessage. onDestroy
 * passes the stored view to the subclass's destroyView.
 */
package com.alibaba.ariver.jsapi.multimedia.video;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class VideoBaseEmbedView implements IEmbedView {

    private static final String TAG = "VideoBaseEmbedView";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_RESUME = "resume";
    public static final String ACTION_REQ_FULLSCREEN = "requestFullScreen";
    public static final String ACTION_EXIT_FULLSCREEN = "exitFullScreen";
    public static final String ACTION_MUTE = "mute";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_PLAY_RATE = "playbackRate";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_SEEK = "seek";
    public static final String ACTION_SEND_DANMU = "sendDanmu";

    /**
     * Shared by all callbacks; it is null until a createView call inside getView returns a view.
     */
    protected VideoBaseView baseView;

    @Override
    public Bitmap getSnapshot() {
        // No snapshot is produced; null is always returned.
        return null;
    }

    @Override
    public void sendEvent(String eventName, JSONObject eventData, @Nullable IEmbedCallback embedCallback) {
        // Events are only logged and do not reach baseView.
        RVLogger.d(TAG, "sendEvent, eventName=" + eventName + ", data=" + eventData);
    }

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        RVLogger.d(TAG, "getView, width=" + width + ", height=" + height + ", viewId="
            + viewId + ", type=" + type + ", params=" + params);
        //init baseview
        if (baseView == null) {
            // Built only on the first call that gets a non-null result; later calls reuse the same
            // view and ignore width, height and viewId.
            baseView = createView(params);
        }
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            return null;
        }
        //set video params
        baseView.setConfig(params);
        // setConfig just ran, so even a reused view gets the params of this call.
        return baseView;
    }

    @Override
    public void onCreate(Map<String, String> params) {
        RVLogger.d(TAG, "onCreate, params=" + params);
    }

    @Override
    public void onParamChanged(final String[] keys, final String[] values) {
        RVLogger.d(TAG, "onParamChanged, names=" + keys + ", values=" + values);
        // Param changes are not forwarded; only a missing view is reported.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
        }
    }

    @Override
    public void onReceivedMessage(String type, JSONObject params, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedMessage, actionType=" + type + ", data=" + params);
        // A non-null callback gets error -1 "baseview not initialized" when no view exists.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1,
                    "baseview not initialized"));
            }
            return;
        }
        // Needed before the switch, because switching on a null String throws
        // NullPointerException; a null or empty action returns error -1 "action invalid".
        if (TextUtils.isEmpty(type)) {
            RVLogger.e(TAG, "Error: actionType invalid");
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1,
                    "action invalid"));
            }
            return;
        }
        // String switch matching is exact and case-sensitive, unlike the camera view's
        // equalsIgnoreCase; for example "Play" reaches the default branch and sendMessage, not
        // startPlay.
        switch (type) {
            case ACTION_PLAY:
                //start play
                baseView.startPlay(params, bridgeCallback);
                break;

            case ACTION_STOP:
                //stop play
                baseView.stopPlay(bridgeCallback);
                break;

            case ACTION_PAUSE:
                //pause play
                baseView.pausePlay(bridgeCallback);
                break;

            case ACTION_SEEK:
                //play seek
                baseView.seekTo(params, bridgeCallback);
                break;

            case ACTION_SEND_DANMU:
                //send danmu
                baseView.sendDanmu(params, bridgeCallback);
                break;

            // Matches the literal "playbackRate", and setPlayRate reads the rate from params.
            case ACTION_PLAY_RATE:
                baseView.setPlayRate(params, bridgeCallback);
                break;

            case ACTION_REQ_FULLSCREEN:
                baseView.enterFullScreen(params, bridgeCallback);
                break;

            case ACTION_EXIT_FULLSCREEN:
                baseView.exitFullScreen(bridgeCallback);
                break;

            case ACTION_MUTE:
                baseView.setMute(params, bridgeCallback);
                break;

            // Every non-empty unmatched action, with its params and callback, is pushed to the
            // view unchanged.
            default:
                //push event to baseview
                baseView.sendMessage(type, params, bridgeCallback);
        }
    }

    @Override
    public void onReceivedRender(JSONObject params, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedRender, data=" + params);
        // Render without a view answers a non-null callback with error -1 and stops.
        if (baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(-1,
                    "baseview not initialized"));
            }
            return;
        }
        // The whole render payload and the callback go to the view.
        baseView.renderView(params, bridgeCallback);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        RVLogger.d(TAG, "onEmbedViewVisibilityChanged, reason=" + visibility);
        // The visibility value is logged but not forwarded.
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
        // destroyView gets the stored view, and the field keeps its reference afterwards.
        destroyView(baseView);
    }

    /**
     * Create UI View
     */
    public abstract VideoBaseView createView(Map<String, String> params);

    /**
     * destroy UI view
     */
    public abstract void destroyView(VideoBaseView baseView);
}

/*
 * Connects an embedded live-pusher element on an H5 page to a native BeeLivePushView. getView gets
 * the view from H5BeeLivePushFactory under a key built from viewId and the element id, attaches
 * the listener and tells the page the element can render. onReceivedRender then applies app info
 * and the parsed render JSON, and onReceivedMessage maps action names to view calls. Listener
 * callbacks push events back to the page through sendMsgToH5, and webview pause and resume stop
 * and restart only a push that this class paused. getView must run first, because render, messages
 * and callbacks all return early while livePushView is null.
 */
package com.alipay.mobile.beehive.live.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.live.config.LivePushConfig;
import com.alipay.mobile.beehive.live.listeners.ILiveListener;
import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.beehive.live.view.BeeLivePushView;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Map;

public class H5BeeLivePushView extends H5BaseEmbedView {
    private static final String TAG = "H5BeeLivePushView";
    /**
     * Set only when onWebViewPause pauses an active push, so that onWebViewResume does not resume
     * a push the page itself paused or stopped.
     */
    private boolean mPausedBySystem = false;
    /**
     * The last view returned from getView. It stays null until then, and every message, render and
     * listener path checks it.
     */
    private BeeLivePushView livePushView;
    /**
     * Appended to TAG in logs for calls going from the page to native. NATIVE_2_H5 marks events
     * going back up.
     */
    private static final String H5_2_NATIVE = "[DOWN]";
    private static final String NATIVE_2_H5 = "[UP]";


    /**
     * One instance is reused across render calls. Most keys fall back to the field's current
     * value, so earlier settings survive a render that omits them. businessId, url, beautyLevel
     * and devicePosition instead reset to fixed defaults when their key is absent.
     */
    private LivePushConfig pushConfig = new LivePushConfig();


    public H5BeeLivePushView() {
        LogUtils.logDebug(TAG, "H5BeeLivePushView, Construct");
    }

    /**
     * Returns defaultValue when the key is absent or when reading it throws. The exception is
     * logged and not propagated.
     */
    private boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        try {
            boolean value = defaultValue;
            if (jsonObject.containsKey(key)) {
                value = jsonObject.getBooleanValue(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
        return defaultValue;
    }

    /**
     * Follows the same rule as getBoolean: an absent key or a failed read yields defaultValue.
     */
    private float getFloat(JSONObject jsonObject, String key, float defaultValue) {
        try {
            float value = defaultValue;
            if (jsonObject.containsKey(key)) {
                value = jsonObject.getFloatValue(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
        return defaultValue;
    }

    /**
     * Follows the same rule as getBoolean: an absent key or a failed read yields defaultValue.
     */
    private String getString(JSONObject jsonObject, String key, String defaultValue) {
        try {
            String value = defaultValue;
            if (jsonObject.containsKey(key)) {
                value = jsonObject.getString(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
        return defaultValue;
    }


    /**
     * Replies {"success": true} to the bridge call. Callers with no bridge context get no reply.
     */
    private void notifySuccess(H5BridgeContext h5BridgeContext) {
        if (h5BridgeContext != null) {
            LogUtils.logDebug(TAG, "notifySuccess");
            JSONObject result = new JSONObject();
            result.put("success", Boolean.TRUE);
            h5BridgeContext.sendBridgeResult(result);
        }
    }

    /**
     * Creates no restore view and only logs the call.
     */
    @Override
    public View getSpecialRestoreView(int width, int height, String viewId, String mType,
                                      Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "getSpecialRestoreView, viewId=" + viewId + ", mType=" + mType + ", dimension="
                        + width +
                        "x" + height + ", params=" + params);
        return null;
    }

    @Override
    public View getView(int width, int height, String viewId, String mType,
                        Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "getView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width +
                        "x" + height + ", params=" + params);
        // If the context held by the base class is no longer available, no view is built and
        // nothing is sent to the page.
        Context context = mContext.get();
        if (context == null) {
            return null;
        }

        // id the H5 page assigned to this element
        String elementId;
        // With no "id" param the element id is empty, so events from this view report an empty
        // "element".
        if (params != null && params.containsKey("id")) {
            elementId = params.get("id");
        } else {
            elementId = "";
        }

        // Builds the factory key, for example viewId "v1" with id "pusher" gives "v1_pusher", and
        // with no id just "v1". onEmbedViewDestory rebuilds the same key so it removes the
        // matching entry.
        String key = params != null && params.containsKey("id") ? viewId + "_" + params.get("id") : viewId;

        livePushView = H5BeeLivePushFactory.getInstance().getPushView(context, key);
        // The view stores the element id, not the factory key, and the listener reports it as
        // "element".
        livePushView.setKey(elementId);
        livePushView.setLiveListener(mLiveListener);

        // let the page know this element can be rendered
        JSONObject json = new JSONObject();
        json.put("elementid", elementId);
        // The page receives {"elementid": <id>} under "nbcomponent.canrender".
        sendMsgToH5("nbcomponent.canrender", json, null);
        return livePushView;
    }


    @Override
    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String mType,
                                             Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "onEmbedViewAttachedToWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width +
                        "x" + height + ", params=" + params);
    }

    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String mType,
                                   Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "onEmbedViewDestory, viewId=" + viewId + ", mType=" + mType + ", dimension=" +
                        width + "x" + height + ", params=" + params);
        // The key is derived the same way as in getView, so removal targets the view that getView
        // obtained.
        String key = viewId;
        if (params != null && params.containsKey("id")) {
            key = viewId + "_" + params.get("id");
        }
        H5BeeLivePushFactory.getInstance().removePushView(key);
    }

    @Override
    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId,
                                               String mType, Map<String, String> params) {
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "onEmbedViewDetachedFromWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" +
                        width + "x" + height + ", params=" + params);
    }

    @Override
    public void onEmbedViewParamChanged(int width, int height, String viewId, String mType,
                                        Map<String, String> params, String[] name, String[] value) {
        // Only logged. Attribute changes are not applied to the push view here.
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "onEmbedViewParamChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width +
                        "x" + height + ", params=" + params + ", name=" + name + ", value=" + value);
    }

    /**
     * No bitmap is produced for the embed snapshot.
     */
    @Override
    public Bitmap getSnapshot(int width, int height, String viewId, String mType,
                              Map<String, String> params) {
        return null;
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String mType,
                                             Map<String, String> params, int reason) {
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "onEmbedViewVisibilityChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width +
                        "x" + height + ", params=" + params + ", reason=" + reason);
    }

    // H5 message\bridge 协议
    @Override
    public void onReceivedMessage(String message, JSONObject msgData, H5BridgeContext bridge) {
        LogUtils.logDebug(TAG + H5_2_NATIVE,
                "onReceivedMessage, actionType=" + message + ", data=" + msgData);
        // An empty action, or a message arriving before getView, returns without any reply to the
        // bridge.
        if (TextUtils.isEmpty(message) || livePushView == null) {
            return;
        }
        try {
            // Unknown actions fall through and still report success. If an action throws, it is
            // logged and a failure reply is sent.
            switch (message) {
                case "start":
                    livePushView.start();
                    break;
                case "stop":
                    livePushView.stop();
                    break;
                case "pause":
                    livePushView.pause();
                    break;
                case "resume":
                    livePushView.resume();
                    break;
                case "switchCamera":
                    livePushView.switchCamera();
                    break;
                case "snapshot":
                    // Only triggers the view's snapshot. This reply carries just the success flag.
                    livePushView.snapShot();
                    break;
                case "toggleTorch":
                    livePushView.toggleTorch();
                    break;
                default:
                    break;
            }
            notifySuccess(bridge);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            // A failure reply is sent only when a bridge context exists, mirroring notifySuccess.
            if (bridge != null) {
                JSONObject result = new JSONObject();
                result.put("success", Boolean.FALSE);
                bridge.sendBridgeResult(result);
            }
        }
    }

    public void triggerPreSnapshot() {

    }

    /**
     * Registered on the view in getView. Each callback wraps its payload as {"data": {"element":
     * <key>, ...}} and sends it to the page, or logs and drops it if no view exists yet.
     */
    private ILiveListener mLiveListener = new ILiveListener() {
        @Override
        public void onError(int code, String message) {
            LogUtils.logError(TAG + NATIVE_2_H5, "onError, code=" + code);
            if (livePushView == null) {
                LogUtils.logError(TAG, "onError, livePushView is null!");
                return;
            }
            JSONObject resJson = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("element", livePushView.getKey());
            // For code 3 and message "busy" this builds
            // {"data":{"element":"pusher","error":3,"errorMessage":"busy"}}. The errorMessage
            // entry is left out when message is null.
            data.put("error", code);
            if (message != null) {
                data.put("errorMessage", message);
            }
            resJson.put("data", data);
            LogUtils.logError(TAG, "onError, json=" + resJson.toJSONString());
            sendMsgToH5("nbcomponent.live-pusher.onError", resJson, null);
        }

        @Override
        public void onNetworkChanged(int code) {
            LogUtils.logWarn(TAG + NATIVE_2_H5, "onNetStatusChanged, code=" + code);
            if (livePushView == null) {
                LogUtils.logError(TAG, "onNetStatusChanged, livePushView is null!");
                return;
            }
            JSONObject resJson = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("element", livePushView.getKey());
            // The network code sits one level deeper than in the other events:
            // {"data":{"element":...,"info":{"status":code}}}.
            JSONObject info = new JSONObject();
            info.put("status", code);
            data.put("info", info);
            resJson.put("data", data);
            LogUtils.logError(TAG, "onNetStatusChanged, json=" + resJson.toJSONString());
            sendMsgToH5("nbcomponent.live-pusher.onNetStatus", resJson, null);
        }

        @Override
        public void onEvent(int code) {
            LogUtils.logWarn(TAG + NATIVE_2_H5, "onLiveStateChanged, code=" + code);
            if (livePushView == null) {
                LogUtils.logError(TAG, "onLiveStateChanged, livePushView is null!");
                return;
            }
            JSONObject resJson = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("element", livePushView.getKey());
            // State codes are forwarded unchanged as "code" under the onChangeState event.
            data.put("code", code);
            resJson.put("data", data);
            LogUtils.logDebug(TAG, "onLiveStateChanged, json=" + resJson.toJSONString());
            sendMsgToH5("nbcomponent.live-pusher.onChangeState", resJson, null);
        }
    };

    /**
     * Drops the message silently when the page or its bridge is unavailable. Every caller here
     * passes a null callback.
     */
    private void sendMsgToH5(String message, JSONObject msgData, H5CallBack callBack) {
        H5Page h5Page = mH5Page.get();
        if (h5Page != null) {
            H5Bridge bridge = h5Page.getBridge();
            if (bridge != null) {
                bridge.sendToWeb(message, msgData, callBack);
            }
        }
    }

    /**
     * Each getX call catches its own read errors, so one bad key falls back to its default while
     * the remaining keys are still read.
     */
    private void parseConfigJson(JSONObject jsonObject) {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "parseConfigJson, jsonObject=" + jsonObject.toJSONString());
        try {
            pushConfig.businessId = getString(jsonObject, "business-id", "NBLivePushComponent");
            pushConfig.url = getString(jsonObject, "url", "");
            pushConfig.mode = getString(jsonObject, "mode", pushConfig.mode);
            pushConfig.autoPush = getBoolean(jsonObject, "autopush", pushConfig.autoPush);
            pushConfig.muted = getBoolean(jsonObject, "muted", pushConfig.muted);
            pushConfig.enableCamera = getBoolean(jsonObject, "enableCamera", pushConfig.enableCamera);
            pushConfig.autoFocus = getBoolean(jsonObject, "autoFocus", pushConfig.autoFocus);
            pushConfig.orientation = getString(jsonObject, "orientation", pushConfig.orientation);
            // The page's "beauty" value is scaled by 10, for example 0.3 becomes 3.0, and an
            // absent key gives 0. "whiteness" below is stored unscaled.
            pushConfig.beautyLevel = getFloat(jsonObject, "beauty", 0) * 10;
            pushConfig.aspect = getString(jsonObject, "aspect", pushConfig.aspect);
            pushConfig.maxBitRate = getFloat(jsonObject, "maxBitrate", pushConfig.maxBitRate);
            pushConfig.minBitRate = getFloat(jsonObject, "minBitrate", pushConfig.minBitRate);
            pushConfig.whiteLevel = getFloat(jsonObject, "whiteness", pushConfig.whiteLevel);
            pushConfig.waitingImageUrl = getString(jsonObject, "waiting-image", pushConfig.waitingImageUrl);
            pushConfig.waitingImageHash = getString(jsonObject, "waiting-image-hash", pushConfig.waitingImageHash);
            pushConfig.zoom = getBoolean(jsonObject, "zoom", pushConfig.zoom);
            pushConfig.muteWhenBackground = getBoolean(jsonObject, "backgroundMute", pushConfig.muteWhenBackground);
            pushConfig.bitRate = getFloat(jsonObject, "bitrate", pushConfig.bitRate);
            // Always falls back to "front" rather than to the current value, so a render without
            // devicePosition resets the camera choice.
            pushConfig.devicePosition = getString(jsonObject, "devicePosition", "front");
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }

    @Override
    public void onWebViewDestory() {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onWebViewDestroy");
    }

    @Override
    public void onWebViewPause() {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onWebViewPause");
        // Pauses only a push that is in progress and records that it did so. An idle or
        // page-paused view is left alone and the flag stays false.
        if (livePushView != null && livePushView.isPushing()) {
            livePushView.pause();
            mPausedBySystem = true;
        }
    }

    @Override
    public void onWebViewResume() {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onWebViewResume");
        // The flag is cleared before the resume call, so each system pause produces at most one
        // resume.
        if (mPausedBySystem) {
            mPausedBySystem = false;
            if (livePushView != null) {
                livePushView.resume();
            }
        }
    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext h5BridgeContext) {
        LogUtils.logDebug(TAG + H5_2_NATIVE, "onReceivedRender, jsonObject=" + jsonObject);
        // A render before getView is logged and dropped without any reply to the bridge.
        if (livePushView == null) {
            LogUtils.logError(TAG, "onReceivedRender, playerView is null!");
            return;
        }

        String appId = "";
        String appVersion = "";
        // appId and appVersion stay empty when no page is available.
        if (mH5Page != null && mH5Page.get() != null) {
            appId = H5Utils.getString(mH5Page.get().getParams(), "appId");
            appVersion = H5Utils.getString(mH5Page.get().getParams(), "appVersion");
        }
        LogUtils.logDebug(TAG, "onReceivedRender, appId=" + appId + ", appVersion=" + appVersion);
        livePushView.setAppInfo(appId, appVersion);

        // The JSON is merged into the shared pushConfig first, so setLiveConfig receives this
        // render's values layered over any earlier ones.
        parseConfigJson(jsonObject);
        livePushView.setLiveConfig(pushConfig);
        notifySuccess(h5BridgeContext);
    }
}

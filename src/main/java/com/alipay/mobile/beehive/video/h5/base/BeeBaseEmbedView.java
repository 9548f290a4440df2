/*
 * Supplies default behaviour for a native view embedded in an H5 page. Each lifecycle callback
 * from the web container only writes a debug log, and the snapshot and restore hooks return null.
 * Subclasses override what they need, and use notifySuccess and sendMsgToH5 to answer bridge calls
 * and push events back to the page.
 */
package com.alipay.mobile.beehive.video.h5.base;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Map;

public abstract class BeeBaseEmbedView extends H5BaseEmbedView {
    /**
     * Appended to TAG in the log lines of the callbacks below, so their entries share the tag
     * "H5BeePlayerView[DOWN]".
     */
    protected static final String H5_2_NATIVE = "[DOWN]";
    protected static final String NATIVE_2_H5 = "[UP]";
    protected static final String TAG = "H5BeePlayerView";

    /**
     * Returns null, so no snapshot bitmap is supplied unless a subclass overrides this.
     */
    public Bitmap getSnapshot(int width, int height, String viewId, String mType, Map<String, String> params) {
        return null;
    }

    /**
     * Logs the request and returns null, so no special view is provided for restoring.
     */
    public View getSpecialRestoreView(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.debug(TAG + H5_2_NATIVE, "getSpecialRestoreView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
        return null;
    }

    /**
     * Answers a bridge call with the JSON object {"success": true}; a null context is skipped
     * without any log.
     */
    public void notifySuccess(H5BridgeContext context) {
        if (context != null) {
            LogUtils.debug(TAG, "notifySuccess");
            JSONObject result = new JSONObject();
            result.put("success", Boolean.TRUE);
            context.sendBridgeResult(result);
        }
    }

    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.debug(TAG + H5_2_NATIVE, "onEmbedViewAttachedToWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
    }

    public void onEmbedViewDestory(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.debug(TAG + H5_2_NATIVE, "onEmbedViewDestory, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
    }

    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.debug(TAG + H5_2_NATIVE, "onEmbedViewDetachedFromWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
    }

    public void onEmbedViewParamChanged(int width, int height, String viewId, String mType, Map<String, String> params, String[] name, String[] value) {
        LogUtils.debug(TAG + H5_2_NATIVE, "onEmbedViewParamChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params + ", name=" + name + ", value=" + value);
    }

    /**
     * The visibility argument is logged under the label reason.
     */
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String mType, Map<String, String> params, int visibility) {
        LogUtils.debug(TAG + H5_2_NATIVE, "onEmbedViewVisibilityChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params + ", reason=" + visibility);
    }

    public void onWebViewDestory() {
        LogUtils.debug(TAG + H5_2_NATIVE, "onWebViewDestroy");
    }

    public void onWebViewPause() {
        LogUtils.debug(TAG + H5_2_NATIVE, "onWebViewPause");
    }

    public void onWebViewResume() {
        LogUtils.debug(TAG + H5_2_NATIVE, "onWebViewResume");
    }

    /**
     * Delivers an event to the page's JavaScript through its bridge. If get() on mH5Page yields
     * null or the page has no bridge, the message is dropped and the callback is not handed on.
     */
    public void sendMsgToH5(String event, JSONObject params, H5CallBack callback) {
        H5Page h5Page = (H5Page) this.mH5Page.get();
        if (h5Page != null) {
            H5Bridge bridge = h5Page.getBridge();
            if (bridge != null) {
                bridge.sendToWeb(event, params, callback);
            }
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void triggerPreSnapshot() {
    }
}

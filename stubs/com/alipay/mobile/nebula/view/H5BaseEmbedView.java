// Stand-in for Nebula's H5BaseEmbedView: the base of a native view embedded in an H5 page; the
// container (H5EmbedPage) sets its context and page and calls it by the element's life and the
// page's render data and messages.
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds only the context and page, as weak references to null until the container sets them, and
 * leaves every callback abstract, so each embed view implements all fourteen methods.
 */
public abstract class H5BaseEmbedView {
    protected WeakReference<Context> mContext = new WeakReference<>(null);
    protected WeakReference<H5Page> mH5Page = new WeakReference<>(null);

    public abstract View getView(int width, int height, String viewId, String mType, Map<String, String> params);

    public abstract View getSpecialRestoreView(int width, int height, String viewId, String mType, Map<String, String> params);

    public abstract Bitmap getSnapshot(int width, int height, String viewId, String mType, Map<String, String> params);

    public abstract void onEmbedViewAttachedToWebView(int width, int height, String viewId, String mType, Map<String, String> params);

    public abstract void onEmbedViewDestory(int width, int height, String viewId, String mType, Map<String, String> params);

    public abstract void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String mType, Map<String, String> params);

    public abstract void onEmbedViewParamChanged(int width, int height, String viewId, String mType, Map<String, String> params, String[] name, String[] value);

    public abstract void onEmbedViewVisibilityChanged(int width, int height, String viewId, String mType, Map<String, String> params, int reason);

    public abstract void onReceivedMessage(String message, JSONObject msgData, H5BridgeContext bridge);

    public abstract void onReceivedRender(JSONObject data, H5BridgeContext bridge);

    public abstract void onWebViewDestory();

    public abstract void onWebViewPause();

    public abstract void onWebViewResume();

    public abstract void triggerPreSnapshot();
}

// Stand-in for the Ariver integration's BaseEmbedView: an embed view that knows its page and view
// id (given when the page creates it); the callbacks do nothing unless overridden.
package com.alibaba.ariver.integration.embedview;

import android.graphics.Bitmap;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseEmbedView implements IEmbedView {
    private WeakReference<Page> outerPage = new WeakReference<>(null);
    private String viewId;

    /** Called by the page that embeds the view, before onCreate. */
    public void bind(Page page, String viewId) {
        this.outerPage = new WeakReference<>(page);
        this.viewId = viewId;
    }

    public Page getOuterPage() {
        return outerPage.get();
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public void onCreate(Map<String, String> params) {
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
    }

    @Override
    public void sendEvent(String eventName, JSONObject eventData, IEmbedCallback embedCallback) {
    }

    @Override
    public void onReceivedMessage(String actionType, JSONObject params, BridgeCallback bridgeCallback) {
    }

    @Override
    public void onAttachedToWebView() {
    }

    @Override
    public void onDetachedToWebView() {
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onWebViewPause() {
    }

    @Override
    public void onWebViewResume() {
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void onDestroy() {
        outerPage.clear();
    }
}

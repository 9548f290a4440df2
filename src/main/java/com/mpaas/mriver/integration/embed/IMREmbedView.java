package com.mpaas.mriver.integration.embed;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A component that an mpaas-component element shows: MRComponentView creates it by type (through
 * RVEmbedProxy) and hands it the element's render data, messages and the web view's events.
 */
public interface IMREmbedView {
    void initElementId(String elementId);

    void onCreate(Context context, Page page, MRComponentView componentView);

    View getView(int width, int height, String viewId, String type, Map<String, String> params);

    void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback);

    void onReceivedMessage(String actionType, JSONObject data, BridgeCallback bridgeCallback);

    void onAttachedToWebView();

    void onDetachedToWebView();

    void onEmbedViewVisibilityChanged(int visibility);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onWebViewPause();

    void onWebViewResume();

    void onDestroy();
}

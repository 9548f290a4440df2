// Stand-in for the Ariver engine's IEmbedView: a native view embedded in a mini-program page,
// called by the element's life, the page's render data and messages, and the web view's state.
package com.alibaba.ariver.engine.api.embedview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IEmbedView {
    Bitmap getSnapshot();

    void sendEvent(String eventName, JSONObject eventData, IEmbedCallback callback);

    String getType();

    View getView(int width, int height, String viewId, String type, Map<String, String> params);

    void onCreate(Map<String, String> params);

    void onParamChanged(String[] keys, String[] values);

    void onReceivedMessage(String action, JSONObject data, BridgeCallback callback);

    void onReceivedRender(JSONObject data, BridgeCallback callback);

    void onEmbedViewVisibilityChanged(int visibility);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onAttachedToWebView();

    void onDetachedToWebView();

    void onWebViewPause();

    void onWebViewResume();

    void onDestroy();
}

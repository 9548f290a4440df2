// Stand-in for the Ariver engine's IEmbedView: a native view that a page embeds among its elements.
package com.alibaba.ariver.engine.api.embedview;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IEmbedView {
    String getType();

    void onCreate(Map<String, String> params);

    /** The view for the element (size in pixels, its view id and type, its attributes). */
    View getView(int width, int height, String viewId, String type, Map<String, String> params);

    void onParamChanged(String[] keys, String[] values);

    /** The page's data for the view. */
    void onReceivedRender(JSONObject params, BridgeCallback bridgeCallback);

    /** A message from the page to the view. */
    void onReceivedMessage(String actionType, JSONObject params, BridgeCallback bridgeCallback);

    void sendEvent(String eventName, JSONObject eventData, IEmbedCallback embedCallback);

    void onAttachedToWebView();

    void onDetachedToWebView();

    void onEmbedViewVisibilityChanged(int visibility);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onWebViewPause();

    void onWebViewResume();

    Bitmap getSnapshot();

    void onDestroy();

    /** A surface that the web view's core gives the view to draw into (canvas views). */
    default void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback) {
    }

    /** True when the surface may be released now. */
    default boolean onSurfaceDestroyed(Surface surface) {
        return true;
    }

    default void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }
}

// Stand-in for mriver's APWebViewClient: a web view's page events, and the bridge script it puts
// into each page.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

import java.util.HashMap;

public interface APWebViewClient {
    boolean shouldOverrideUrlLoading(APWebView view, String url);

    void onPageStarted(APWebView view, String url, Bitmap favicon);

    void onPageFinished(APWebView view, String url);

    void onReceivedError(APWebView view, int errorCode, String description, String failingUrl);

    /** The script that gives the page AlipayJSBridge. */
    String getJSBridge();

    /** The content of a request that the client serves itself, or null for the network. */
    default WebResourceResponse shouldInterceptRequest(APWebView view, String url) {
        return null;
    }

    /** A UC core's URL loading, with its navigation type. */
    default boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int navigationType) {
        return shouldOverrideUrlLoading(view, url);
    }

    default void onFirstVisuallyRender(APWebView view) {
    }

    default void onResourceFinishLoad(APWebView view, String url, long totalTime) {
    }

    /** True to take a response's headers over from the core. */
    default boolean shouldInterceptResponse(APWebView view, HashMap<String, String> headers) {
        return false;
    }

    default void onResourceResponse(APWebView view, HashMap<String, String> headers) {
    }

    default void onWebViewEvent(APWebView view, int type, Object extra) {
    }
}

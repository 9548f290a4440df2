// Stand-in for mriver's APWebViewClient: a web view's page events, and the bridge script it puts
// into each page.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;

public interface APWebViewClient {
    boolean shouldOverrideUrlLoading(APWebView view, String url);

    void onPageStarted(APWebView view, String url, Bitmap favicon);

    void onPageFinished(APWebView view, String url);

    void onReceivedError(APWebView view, int errorCode, String description, String failingUrl);

    /** The script that gives the page AlipayJSBridge. */
    String getJSBridge();
}

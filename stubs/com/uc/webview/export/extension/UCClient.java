// Stand-in for the UC SDK's UCClient: the callbacks a UC core makes to its web view's owner. The
// defaults do what a page without an owner gets: no embed view, the core's own loading.
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.HashMap;

public class UCClient {
    public IEmbedView getEmbedView(EmbedViewConfig embedViewConfig, IEmbedViewContainer container) {
        return null;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url, int navigationType) {
        return false;
    }

    public void onFirstVisuallyNonEmptyDraw() {
    }

    public void onSaveFormDataPrompt(int formId, ValueCallback<Boolean> callback) {
    }

    public void onResourceDidFinishLoading(String url, long totalTime) {
    }

    public boolean onWillInterceptResponse(HashMap<String, String> headers) {
        return false;
    }

    public void onReceivedDispatchResponse(HashMap<String, String> headers) {
    }

    public void onWebViewEvent(WebView webView, int type, Object extra) {
    }
}

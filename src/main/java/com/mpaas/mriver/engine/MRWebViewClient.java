/*
 * Holds only its page and works from it at every callback: a request becomes a ResourceLoadContext
 * sent to the page's ResourceLoadPoints, and each finished load first has the bridge script built
 * anew and run, then is announced to the PageFinishedPoints.
 */
package com.mpaas.mriver.engine;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of a page's web view: its requests go to the resource load points, as the engine's do (the
 * files of the app's package come from its resource context); each
 * page that finishes loading gets the JS bridge (asset h5_bridge.js, filled in by WebRenderUtils for
 * this page), and the PageFinishedPoints hear of it.
 */
public class MRWebViewClient implements APWebViewClient {

    private static final String TAG = "AriverEngine:MRWebViewClient";

    private final Page page;

    public MRWebViewClient(Page page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(APWebView view, String url) {
        // Returning false lets the web view follow every link itself.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView view, String url) {
        // The URL is parsed for the uri and also passed raw as originUrl, with the page as the
        // source node.
        Resource resource = ExtensionPoint.as(ResourceLoadPoint.class).node(page).create()
                .load(ResourceLoadContext.newBuilder().uri(Uri.parse(url)).sourceNode(page).originUrl(url).build());
        // A null resource returns null, which lets the web view load the URL over the network
        // itself.
        return resource == null ? null : new WebResourceResponse(resource.getMimeType(), resource.getEncoding(), resource.getStream());
    }

    @Override
    public void onPageStarted(APWebView view, String url, Bitmap favicon) {
        RVLogger.d(TAG, "onPageStarted " + url);
    }

    @Override
    public void onPageFinished(APWebView view, String url) {
        RVLogger.d(TAG, "onPageFinished " + url);
        String bridge = getJSBridge();
        // When loadJsBridge yields null no script runs, but the finish points are still told.
        if (bridge != null) {
            view.evaluateJavascript(bridge, null);
        }
        ExtensionPoint.as(PageFinishedPoint.class).node(page).create().onPageFinish(new PageFinishedContext(page, url));
    }

    @Override
    public void onReceivedError(APWebView view, int errorCode, String description, String failingUrl) {
        // Errors are only logged; no extension point hears of them.
        RVLogger.w(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
    }

    @Override
    public String getJSBridge() {
        Map<String, String> startupParams = new HashMap<>();
        // The quotes make the id a JS string literal: app id 2021 is passed as '2021'.
        startupParams.put("appId", "'" + page.getApp().getAppId() + "'");
        // The node id goes in as text, and the script is rebuilt on every call.
        return WebRenderUtils.loadJsBridge(startupParams, page, String.valueOf(page.getNodeId()));
    }
}

/*
 * Does all setup in the constructor: the page's web view, a render bridge over it, the two clients
 * and the user agent; afterwards the methods only hand these out, and load passes the URL on to
 * the web view.
 */
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.common.AppEngine;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.common.bridge.JsRenderBridge;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.proxy.ExtEnvironmentProxy;

/**
 * The web render of a page: its MRWebView (the kernel that WebViewFactoryWrapper picks) with the
 * page's web view client and chrome client (the JS bridge), from MRWebSetProxy when the host gives
 * one; the host's user agent (ExtEnvironmentProxy) is set on it.
 */
public class MRRender implements Render {

    private static final String TAG = "AriverEngine:MRRender";

    private final Activity activity;
    private final Page page;
    private final MRWebView webView;
    private final RenderBridge renderBridge;

    public MRRender(Activity activity, Page page, NativeBridge nativeBridge) {
        this.activity = activity;
        this.page = page;
        this.webView = new MRWebView(activity, page);
        // The bridge runs script through the web view's evaluateJavascript, and it is made before
        // the chrome client because that client receives it.
        this.renderBridge = new JsRenderBridge(webView::evaluateJavascript);
        MRWebSetProxy webSetProxy = RVProxy.get(MRWebSetProxy.class);
        // With no MRWebSetProxy registered, the engine's own MRWebViewClient and MRWebChromeClient
        // serve the page.
        webView.setWebViewClient(webSetProxy != null ? webSetProxy.createWebViewClient(page) : new MRWebViewClient(page));
        webView.setWebChromeClient(webSetProxy != null
                ? webSetProxy.createWebChromeClient(page, nativeBridge, renderBridge)
                : new MRWebChromeClient(page, nativeBridge, renderBridge));
        ExtEnvironmentProxy environment = RVProxy.get(ExtEnvironmentProxy.class);
        // A null or empty user agent leaves the web view's default in place; the proxy's
        // getUserAgent is asked twice.
        if (environment != null && !TextUtils.isEmpty(environment.getUserAgent())) {
            webView.getSettings().setUserAgentString(environment.getUserAgent());
        }
    }

    @Override
    public Page getPage() {
        return page;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return webView.getView();
    }

    public MRWebView getWebView() {
        return webView;
    }

    @Override
    public RVEngine getEngine() {
        // The engine is looked up from the page's app on each call rather than stored.
        return AppEngine.of(page.getApp());
    }

    @Override
    public RenderBridge getRenderBridge() {
        return renderBridge;
    }

    @Override
    public void load(LoadParams params) {
        RVLogger.d(TAG, "load " + params.url);
        // Only the URL of the params is used; nothing else in them reaches the web view.
        webView.loadUrl(params.url);
    }
}

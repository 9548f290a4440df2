package com.mpaas.mriver.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.common.bridge.JsRenderBridge;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The web render of a page: a system web view whose console messages go to the page's
 * MRWebChromeClient (the JS bridge), with the bridge script of WebRenderUtils put into each page.
 */
public class MRRender implements Render {

    private static final String TAG = "AriverEngine:MRRender";

    private final Activity activity;
    private final Page page;
    private final WebView webView;
    private final RenderBridge renderBridge;
    private final MRWebChromeClient chromeClient;

    @SuppressLint("SetJavaScriptEnabled")
    public MRRender(Activity activity, Page page, NativeBridge nativeBridge) {
        this.activity = activity;
        this.page = page;
        this.webView = new WebView(activity);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.renderBridge = new JsRenderBridge(webView);
        this.chromeClient = new MRWebChromeClient(page, nativeBridge, renderBridge);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return chromeClient.onConsoleMessage(consoleMessage) || super.onConsoleMessage(consoleMessage);
            }
        });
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
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return renderBridge;
    }

    @Override
    public void load(LoadParams params) {
        RVLogger.d(TAG, "load " + params.url);
        webView.loadUrl(params.url);
        Map<String, String> startupParams = new HashMap<>();
        startupParams.put("appId", "'" + page.getApp().getAppId() + "'");
        String bridge = WebRenderUtils.loadJsBridge(startupParams, page, String.valueOf(page.getNodeId()));
        if (bridge != null) {
            webView.evaluateJavascript(bridge, null);
        }
    }
}

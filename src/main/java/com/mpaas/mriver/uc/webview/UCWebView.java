package com.mpaas.mriver.uc.webview;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.engine.android.AndroidWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;
import com.mpaas.mriver.nebula.api.webview.WebViewType;
import com.uc.webview.export.WebView;

import java.util.HashSet;
import java.util.Set;

/**
 * A page's web view over the UC SDK's WebView (whose calls are the system web view's). Its kinds
 * (UCWebView3, UCWebView5) add the UC core's settings and hand its client callbacks to the
 * APWebViewClient; only a running UC core makes one.
 */
public abstract class UCWebView extends AndroidWebView {

    /** The embed-view enable list last pushed to the UC settings. */
    protected static String sLastEmbedViewConfigStr;

    protected final WebView webView;
    protected final Page mPage;
    /** Embed view types that the page is not to render in place. */
    protected final Set<String> mBlackList = new HashSet<>();
    protected APWebViewListener apWebViewListener;

    protected UCWebView(Context context, Page page) {
        this(new WebView(context), page);
    }

    private UCWebView(WebView webView, Page page) {
        super(webView);
        this.webView = webView;
        this.mPage = page;
        initExtra();
        afterInit();
    }

    public void initExtra() {
    }

    public void afterInit() {
    }

    /** Hands the UC core's client callbacks to the client. */
    public abstract void setUCClient(APWebViewClient apWebViewClient);

    @Override
    public void setWebViewClient(APWebViewClient client) {
        super.setWebViewClient(client);
        if (client != null) {
            setUCClient(client);
        }
    }

    @Override
    public void setAPWebViewListener(APWebViewListener listener) {
        super.setAPWebViewListener(listener);
        apWebViewListener = listener;
    }

    @Override
    public WebViewType getType() {
        return WebViewType.THIRD_PARTY;
    }
}

// Stand-in for mriver's WebViewFactoryProxy: a host may choose or make a page's web view itself.
package com.mpaas.mriver.engine.misc.proxy;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

public interface WebViewFactoryProxy extends Proxiable {
    boolean isGetWebViewTypeBySelf(Context context, Page page);

    WebViewType getWebViewType(WebViewType type, Context context, Page page);

    boolean isCreateWebViewBySelf(WebViewType type, Context context, Page page);

    /** 0: instead of the container's web view, 1: after it (given the container's). */
    int createWebViewTiming(WebViewType type, Context context, Page page);

    APWebView createWebView(APWebView webView, WebViewType type, Context context, Page page);
}

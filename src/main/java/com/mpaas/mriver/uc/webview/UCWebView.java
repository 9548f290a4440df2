package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APWebView;

/**
 * A page's web view over the UC core's WebView. Its kinds (UCWebView3, UCWebView5) need the UC
 * SDK's web view, which is not here.
 */
public abstract class UCWebView implements APWebView {
}

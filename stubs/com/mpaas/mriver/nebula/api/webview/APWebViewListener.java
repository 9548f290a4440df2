// Stand-in for mriver's APWebViewListener: the web view's owner (it gives the embed views).
package com.mpaas.mriver.nebula.api.webview;

public interface APWebViewListener {
    Object getEmbedViewManager();
}

// Stand-in for mriver's APWebView: the web view a page shows, whatever its kernel.
package com.mpaas.mriver.nebula.api.webview;

public interface APWebView {
    String getUrl();
}

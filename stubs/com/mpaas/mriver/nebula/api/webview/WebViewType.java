// Stand-in for mriver's WebViewType: the kernel of a web view.
package com.mpaas.mriver.nebula.api.webview;

public enum WebViewType {
    SYSTEM_BUILD_IN, THIRD_PARTY
}

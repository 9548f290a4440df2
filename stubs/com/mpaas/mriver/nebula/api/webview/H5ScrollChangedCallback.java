// Stand-in for mriver's H5ScrollChangedCallback: a web view scrolled.
package com.mpaas.mriver.nebula.api.webview;

public interface H5ScrollChangedCallback {
    void onScroll(int dx, int dy);
}

// Stand-in for mriver's APWebViewPerformance: start-up figures of a web view.
package com.mpaas.mriver.nebula.api.webview;

import android.webkit.ValueCallback;

public interface APWebViewPerformance {
    void getStartupPerformanceStatistics(ValueCallback<String> callback);

    boolean isFirstCreateWebview();
}

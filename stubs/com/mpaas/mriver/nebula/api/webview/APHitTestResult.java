// Stand-in for mriver's APHitTestResult: what was hit in a web view (android.webkit's types).
package com.mpaas.mriver.nebula.api.webview;

public interface APHitTestResult {
    int getType();

    String getExtra();
}

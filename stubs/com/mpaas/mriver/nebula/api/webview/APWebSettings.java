// Stand-in for mriver's APWebSettings: a web view's settings.
package com.mpaas.mriver.nebula.api.webview;

public interface APWebSettings {
    void setJavaScriptEnabled(boolean enabled);

    boolean getJavaScriptEnabled();

    void setUserAgentString(String userAgent);

    String getUserAgentString();
}

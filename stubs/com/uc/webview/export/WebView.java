// Stand-in for the UC SDK's WebView: which core the web views run on. No UC core here, so it is
// always the system's.
package com.uc.webview.export;

public class WebView {
    public static final int CORE_TYPE_SYSTEM = 2;

    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }
}

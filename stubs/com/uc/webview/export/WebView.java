// Stand-in for the UC SDK's WebView: which core the web views run on, and the view itself. The UC
// core stand-in (stubs/native/webviewuc.c) renders nothing itself, so the core type is the system's,
// and the view is the system's web view with the UC extension (its client and injected scripts)
// held beside it.
package com.uc.webview.export;

import android.content.Context;

import com.uc.webview.export.extension.UCExtension;

public class WebView extends android.webkit.WebView {
    public static final int CORE_TYPE_SYSTEM = 2;

    private final UCExtension ucExtension = new UCExtension();

    public WebView(Context context) {
        super(context);
    }

    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    public UCExtension getUCExtension() {
        return ucExtension;
    }
}

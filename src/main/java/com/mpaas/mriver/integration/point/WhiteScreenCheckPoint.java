package com.mpaas.mriver.integration.point;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.mpaas.mriver.engine.MRWebView;
import com.mpaas.mriver.integration.page.MRPage;

/**
 * Extension point that checks whether a page's DSL rendered (no white screen), after a delay.
 */
public interface WhiteScreenCheckPoint extends Extension {
    void checkDSLError(MRPage page, MRWebView webView, boolean fromPause, long delayMillis, DSLCheckCallback callback);
}

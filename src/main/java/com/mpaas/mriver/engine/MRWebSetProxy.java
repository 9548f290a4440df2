/*
 * Proxiable factory through which an implementation creates a page's web view client and its
 * MRWebChromeClient wired to that page's native and render bridges.
 */
package com.mpaas.mriver.engine;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.kernel.common.Proxiable;

@Keep
public interface MRWebSetProxy extends Proxiable {
    MRWebViewClient createWebViewClient(Page page);

    MRWebChromeClient createWebChromeClient(Page page, NativeBridge nativeBridge,
                                          RenderBridge renderBridge);

}

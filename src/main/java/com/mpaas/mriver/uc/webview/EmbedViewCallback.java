package com.mpaas.mriver.uc.webview;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

/**
 * Told of the native view made for a UC embed view (null when none could be made), so that the
 * container's listeners can be set on it.
 */
public interface EmbedViewCallback {
    void onSetEmbedViewListener(String mType, IEmbedView ariverView);
}

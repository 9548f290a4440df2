package com.mpaas.mriver.uc;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.uc.webview.export.WebView;

/**
 * The host's part of a UC core's start: told before and after it, and the UC key it may give.
 */
public interface MRUCInitProxy extends Proxiable {
    void beforeInitUC();

    void afterInitSuccess();

    void afterInitUC();

    /** The host's UC key; empty to take the manifest's UCSDKAppKey. */
    String getUCKey();

    /** Told of each UC web view made. */
    default void afterCreateUCWeb(WebView webView) {
    }
}

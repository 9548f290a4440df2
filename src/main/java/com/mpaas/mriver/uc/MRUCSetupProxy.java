package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.uc.webview.UCWebView;

import java.io.IOException;

/**
 * Sets up one kind of UC core (UC3 or UC5): its start, and what follows its web views.
 */
public interface MRUCSetupProxy extends Proxiable {

    /** Starts the core; the callback tells how it ended. False when nothing was started. */
    boolean init(boolean hardWareAccelerated, Bundle extras, SetupCallback callback) throws IOException;

    void onCoreInited();

    void onWebViewInit(Context context, UCWebView webView);

    void onWebViewCreated(Context context, UCWebView webView);

    void onWebViewCreateException(Throwable throwable);

    /** The compressed core the start extracted, or null. */
    String getCoreZipFilePath(Context context);

    interface SetupCallback {
        void onSuccess(String libPath, String message);

        void onFailed(Throwable throwable, String message);
    }
}

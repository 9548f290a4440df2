/*
 * Logs how an upload request ended: the HTTP status code at debug level when the transport
 * finishes, or the error at warning level when it fails, each prefixed with the URL given at
 * construction.
 */
package com.mpaas.mriver.jsapi.network;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.transport.TransportCallback;

/**
 * Logs how a page's upload request to url went.
 */
public class H5HttpCallback implements TransportCallback {

    private static final String TAG = "H5HttpCallback";

    private final String url;

    public H5HttpCallback(String url) {
        this.url = url;
    }

    @Override
    public void onPostExecute(int code) {
        RVLogger.d(TAG, url + " answered " + code);
    }

    @Override
    public void onFailed(Throwable error) {
        RVLogger.w(TAG, url + " failed", error);
    }
}

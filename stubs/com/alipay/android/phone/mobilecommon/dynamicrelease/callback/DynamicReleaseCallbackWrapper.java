// Stand-in for the mPaaS dynamic release's DynamicReleaseCallbackWrapper: hands a request's
// results and errors on to the caller's callback, and holds the request service's connection
// while the request it is bound to is applied.
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.RequestServiceConnection;

public class DynamicReleaseCallbackWrapper implements IDynamicReleaseCallback {
    private final IDynamicReleaseCallback callback;
    private volatile RequestServiceConnection connection;

    public DynamicReleaseCallbackWrapper(IDynamicReleaseCallback callback) {
        this.callback = callback;
    }

    public void bind(int token, RequestServiceConnection connection) {
        this.connection = connection;
    }

    public boolean isBind() {
        return connection != null;
    }

    @Override
    public void onProcessResult(Bundle result) throws RemoteException {
        if (callback != null) {
            callback.onProcessResult(result);
        }
    }

    @Override
    public void onError(int code, String message) throws RemoteException {
        RequestServiceConnection bound = connection;
        connection = null;
        if (bound != null) {
            bound.release();
        }
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}

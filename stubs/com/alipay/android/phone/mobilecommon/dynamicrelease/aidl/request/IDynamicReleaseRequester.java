// Stand-in for the mPaaS dynamic release's IDynamicReleaseRequester (an AIDL interface of the
// request service): takes an RPC result to apply, and the actions (process results) that come
// back.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.os.Bundle;
import android.os.RemoteException;

public interface IDynamicReleaseRequester {
    void handleAction(String action, Bundle extras) throws RemoteException;

    /** Applies the RPC result in the bundle; returns the token its process results will carry. */
    int processRpcResult(Bundle rpcResult, IDynamicReleaseCallback callback) throws RemoteException;
}

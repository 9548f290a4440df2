// Stand-in for the mPaaS dynamic release's IDynamicReleaseProcessor (an AIDL interface of the
// process service): starts requests, cancels downloads, takes the server's RPC limit.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process;

import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;

public interface IDynamicReleaseProcessor {
    void start(Bundle params, int token, IDynamicReleaseCallback callback) throws RemoteException;

    boolean cancelDownload(int token) throws RemoteException;

    void processRpcLimit(long limit) throws RemoteException;
}

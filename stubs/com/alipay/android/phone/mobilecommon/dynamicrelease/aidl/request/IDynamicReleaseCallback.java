// Stand-in for the mPaaS dynamic release's IDynamicReleaseCallback (an AIDL interface): the
// requester's answer, a type's process result (the bundle that DynamicReleaseContextImpl sends),
// or an error.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.os.Bundle;
import android.os.RemoteException;

public interface IDynamicReleaseCallback {
    void onProcessResult(Bundle result) throws RemoteException;

    void onError(int code, String message) throws RemoteException;
}

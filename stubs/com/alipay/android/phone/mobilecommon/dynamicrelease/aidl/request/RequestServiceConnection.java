// Stand-in for the mPaaS dynamic release's RequestServiceConnection: the binding to the request
// service. The framework runs that service in this process here, so the binding always succeeds.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.content.Context;

public class RequestServiceConnection {
    private final Context context;

    private RequestServiceConnection(Context context) {
        this.context = context;
    }

    public static RequestServiceConnection require(Context context) {
        return new RequestServiceConnection(context);
    }

    public IDynamicReleaseRequester getDynamicRequestProcessor() {
        return DynamicReleaseRequestService.getInstance(context);
    }

    public void release() {
    }
}

// Stand-in for the mPaaS dynamic release's ProcessServiceConnection: the binding to the
// framework's process service, which runs in this process here. Its processor starts requests and
// cancels downloads through the tools launcher, and keeps the RPC limit in the dynamic release
// context.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.DynamicReleaseRequestService;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;

public class ProcessServiceConnection {
    private final Context context;

    private ProcessServiceConnection(Context context) {
        this.context = context;
    }

    public static ProcessServiceConnection request(Context context) {
        return new ProcessServiceConnection(context);
    }

    public static void release(Context context, ProcessServiceConnection connection) {
    }

    public IDynamicReleaseProcessor getDynamicReleaseProcessor() {
        return new IDynamicReleaseProcessor() {
            @Override
            public void start(Bundle params, int token, IDynamicReleaseCallback callback) {
                DynamicReleaseRequestService.getInstance(context).toolsLauncher().start(params, token, callback);
            }

            @Override
            public boolean cancelDownload(int token) {
                return DynamicReleaseRequestService.getInstance(context).toolsLauncher().cancelDownload(token);
            }

            @Override
            public void processRpcLimit(long limit) {
                DynamicReleaseContext.getInstance(context).processRpcLimit(limit);
            }
        };
    }
}

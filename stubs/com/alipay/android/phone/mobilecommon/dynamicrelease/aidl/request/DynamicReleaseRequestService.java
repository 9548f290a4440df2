// Stand-in for the mPaaS framework's dynamic-release request service (it runs in the app's
// process here; there is no tools process): it keeps the callback of each request by token,
// applies an RPC result through the tools launcher (ToolsDynamicReleaseLauncherImpl) and hands
// each process result back to the callback of its token.
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RequestInfo;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.ToolsDynamicReleaseLauncherImpl;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DynamicReleaseRequestService implements IDynamicReleaseRequester {
    public static final String ACTION_PROCESS_RESULT = "com.alipay.android.phone.mobilecommon.dynamicrelease.PROCESS_RESULT";
    private static DynamicReleaseRequestService sInstance;

    private final Context context;
    private final AtomicInteger nextToken = new AtomicInteger(1);
    private final Map<Integer, IDynamicReleaseCallback> callbacks = new ConcurrentHashMap<>();
    private ToolsDynamicReleaseLauncherImpl toolsLauncher;

    private DynamicReleaseRequestService(Context context) {
        this.context = appContext(context);
    }

    public static synchronized DynamicReleaseRequestService getInstance(Context context) {
        // One instance per Application.
        if (sInstance == null || sInstance.context != appContext(context)) {
            sInstance = new DynamicReleaseRequestService(context);
        }
        return sInstance;
    }

    /** Keeps a request's callback; returns its new token. */
    public int register(IDynamicReleaseCallback callback) {
        int token = nextToken.getAndIncrement();
        callbacks.put(token, callback);
        return token;
    }

    public IDynamicReleaseCallback callbackOf(int token) {
        return callbacks.get(token);
    }

    /** The tools process's launcher, one for the service. */
    public synchronized ToolsDynamicReleaseLauncherImpl toolsLauncher() {
        if (toolsLauncher == null) {
            toolsLauncher = new ToolsDynamicReleaseLauncherImpl(context);
        }
        return toolsLauncher;
    }

    @Override
    public void handleAction(String action, Bundle extras) throws RemoteException {
        if (ACTION_PROCESS_RESULT.equals(action)) {
            IDynamicReleaseCallback callback = callbacks.get(extras.getInt("dynamic_release_process_token"));
            if (callback != null) {
                callback.onProcessResult(extras);
            }
        }
    }

    @Override
    public int processRpcResult(Bundle rpcResult, IDynamicReleaseCallback callback) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.when = rpcResult.getInt("dynamicrelease_when");
        requestInfo.trigger = rpcResult.getString("dynamicrelease_trigger");
        requestInfo.token = register(callback);
        toolsLauncher().processRpcResult(requestInfo, UnionResourceResult.parseFrom(rpcResult.getByteArray("rpc_result")), callback);
        return requestInfo.token;
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}

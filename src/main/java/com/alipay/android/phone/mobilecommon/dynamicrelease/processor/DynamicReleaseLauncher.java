/*
 * Builds the resource request from the user and from the request's types, ids and client position,
 * and adds the installed version of each named bundle. It then calls the facade through the
 * framework's RPC service and hands a successful, non-empty answer to processRpcResult. Each
 * failure reaches the callback's onError with its own code: -4 limited, -1 the call threw, -2 no
 * or unsuccessful result, -3 empty info. Subclasses supply start, processRpcResult and
 * processRpcLimit.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseContext;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobileappcommon.biz.rpc.dynamic.DynamicResourceFacade;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asks the server for the released resources of a request (the framework's RPC service) and
 * hands a legal answer to processRpcResult; failures go to the callback's onError.
 */
public abstract class DynamicReleaseLauncher {
    protected final Context mContext;
    protected final RpcService mRpcFactory;
    /** The requests being applied, by token. */
    protected final Map<Integer, RequestInfo> requestInfoMap = new ConcurrentHashMap<>();

    public DynamicReleaseLauncher(Context context) {
        mContext = context;
        // Looked up once, at construction, from the framework's service registry; rpcRequest uses
        // whichever factory it is passed.
        mRpcFactory = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());
    }

    protected void rpcRequest(RuntimeInfo runtimeInfo, RpcService rpcFactory, RequestInfo requestInfo, IDynamicReleaseCallback callback) {
        // The limit is checked before anything is built, so a limited request makes no call at
        // all.
        if (DynamicReleaseContext.getInstance(mContext).isRpcLimited()) {
            onFailed(callback, -4, "rpc limited");
            return;
        }
        UnionResourceRequest request = new UnionResourceRequest();
        request.userId = runtimeInfo.getUserId();
        request.types = requestInfo.types;
        request.resIds = requestInfo.resIds;
        request.clientPosition = requestInfo.clientPosition;
        // Maps each requested id that is installed as a bundle to its version; ids that are not
        // found are left out, and null resIds gives an empty map.
        request.installed = new HashMap<>();
        if (requestInfo.resIds != null) {
            for (String resId : requestInfo.resIds) {
                com.alipay.mobile.quinox.bundle.Bundle bundle = QuinoxAgent.getInstance().findBundleByName(resId);
                if (bundle != null) {
                    request.installed.put(resId, bundle.getVersion());
                }
            }
        }
        UnionResourceResult result;
        try {
            // Any Throwable from getting the proxy or making the call, not only network errors,
            // becomes code -1 with its message.
            result = rpcFactory.getRpcProxy(DynamicResourceFacade.class).getUnionResource(request);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", "rpc failed", e);
            onFailed(callback, -1, e.getMessage());
            return;
        }
        // A null result reports "no result"; an unsuccessful one passes on the server's message.
        if (result == null || !result.success) {
            onFailed(callback, -2, result == null ? "no result" : result.message);
            return;
        }
        if (preCheckLegal(requestInfo, result, callback)) {
            processRpcResult(requestInfo, result, callback);
        }
    }

    protected void onFailed(IDynamicReleaseCallback callback, int code, String message) {
        LoggerFactory.getTraceLogger().warn("DynamicRelease", "failed: " + code + ", " + message);
        // With a null callback the warning is still logged; a RemoteException from the caller is
        // logged and not propagated.
        if (callback != null) {
            try {
                callback.onError(code, message);
            } catch (RemoteException e) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            }
        }
    }

    /** A result is legal when it holds at least one resource type. */
    public boolean preCheckLegal(RequestInfo requestInfo, UnionResourceResult result, IDynamicReleaseCallback callback) {
        // Null and empty info are treated alike and reported as -3 with no message.
        if (result.info == null || result.info.isEmpty()) {
            onFailed(callback, -3, null);
            return false;
        }
        return true;
    }

    /** Cancels the downloads of the request with this token; false when none is being applied. */
    public boolean cancelDownload(int token) {
        return false;
    }

    public abstract void start(Bundle params, int token, IDynamicReleaseCallback callback);

    public abstract void processRpcResult(RequestInfo requestInfo, UnionResourceResult result, IDynamicReleaseCallback callback);

    public abstract void processRpcLimit(long limit) throws RemoteException;
}

// Stand-in for mPaaS' NebulaCenterOperator: the mini-program ("nebula") side of the dynamic-release
// RPC. It asks the gateway's getUnionResource for the apps of the request (kind 4; each app id with
// the version wanted, empty for the newest) and hands out the framework's RPC service.
package com.alipay.android.phone.mobilecommon.dynamicrelease.nebula;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.RuntimeInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobileappcommon.biz.rpc.dynamic.DynamicResourceFacade;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class NebulaCenterOperator {
    /** The kind number of mini-program packages in a union resource request. */
    public static final int NEBULA = 4;

    public NebulaCenterOperator(Context context) {
    }

    public RpcFactory getDefaultRpcFactory() {
        return new RpcFactory();
    }

    public UnionResourceResult rpcRequest(RuntimeInfo runtimeInfo, Object callback, Map<String, String> requested) {
        UnionResourceRequest request = new UnionResourceRequest();
        request.userId = runtimeInfo.getUserId();
        request.types = Collections.singletonList(NEBULA);
        request.resIds = new ArrayList<>(requested.keySet());
        request.installed = requested;
        return getDefaultRpcFactory().getBgRpcProxy(DynamicResourceFacade.class).getUnionResource(request);
    }

    /** The framework's RPC service. */
    public static class RpcFactory {
        public <T> T getBgRpcProxy(Class<T> type) {
            RpcService rpc = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());
            return rpc.getRpcProxy(type);
        }
    }
}

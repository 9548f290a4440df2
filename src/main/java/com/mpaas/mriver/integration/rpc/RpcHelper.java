package com.mpaas.mriver.integration.rpc;

import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

/**
 * Applies a call's RPC settings to the RPC proxy's invoke context.
 */
public class RpcHelper {

    public static void setRpcConfig(RpcInvokeContext context, RVRpcConfig config) {
        if (config.getTimeout() > 0) {
            context.setTimeout(config.getTimeout());
        }
        context.setRequestHeaders(config.getHeaders());
        context.setGwUrl(config.getGateway());
    }
}

// Stand-in for the mPaaS framework's RpcService: makes proxies of RPC interfaces whose
// @OperationType methods are called over HTTP (see com.alipay.mobile.common.rpc.RpcServiceImpl).
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.MicroService;

public abstract class RpcService extends MicroService {
    public abstract <T> T getRpcProxy(Class<T> clazz);

    /** The settings (timeout, response headers) of a proxy made by getRpcProxy. */
    public abstract RpcInvokeContext getRpcInvokeContext(Object proxy);
}

// Stand-in for the Ariver jsapi's RpcExceptionHandleProxy: may answer a failed rpc itself.
package com.alibaba.ariver.jsapi.rpc;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

public interface RpcExceptionHandleProxy extends Proxiable {
    boolean handledRpcException(Page page, JSONObject params, JSONObject extraInfo, BridgeCallback callback,
                                Throwable e);
}

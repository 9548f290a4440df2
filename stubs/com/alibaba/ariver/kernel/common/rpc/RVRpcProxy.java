// Stand-in for the Ariver kernel's RVRpcProxy: how the container makes RPC calls.
package com.alibaba.ariver.kernel.common.rpc;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface RVRpcProxy extends Proxiable {
    RVRpcResponse sendSimpleRpc(Node node, boolean base64, String operationType, RVRpcConfig rpcConfig,
                                Object requestData, Map<String, String> param);

    RVRpcResponse sendSimpleRpcJsapi(Node node, boolean base64, String operationType, RVRpcConfig rpcConfig,
                                     Object requestData, Map<String, String> param);

    <T> T getPBRpcProxy(Class<T> rpcProxyClazz);

    <T> T getPBRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig rpcConfig);

    <T> T getRpcProxy(Class<T> rpcProxyClazz);

    <T> T getRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig rpcConfig);
}

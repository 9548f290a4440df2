/*
 * Turns the rpc action's arguments into an RVRpcConfig and sends the call through the registered
 * RVRpcProxy, on behalf of the page when there is one and of the app otherwise. The type string
 * decides whether the proxy treats the call as pb.
 */
package com.mpaas.mriver.integration.rpc;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the RPC of the rpc action through the registered RVRpcProxy: the call's settings
 * (gateway, headers, compression, timeout) go into an RVRpcConfig, and a "pb" call sends its data
 * Base64-encoded.
 */
public class RVRpcCallHelper {

    /**
     * Case-insensitive: "pb" and "PB" are pb, while null or any other type such as "json" is not.
     */
    public static boolean isPbFormat(String type) {
        return "pb".equalsIgnoreCase(type);
    }

    public static RVRpcResponse rpcCall(boolean openRpc, String operationType, Object requestData, String gateway,
                                        boolean compress, JSONObject headers, boolean retryable, App app,
                                        Page page, int timeout, String type, boolean httpGet, int signType,
                                        String region) {
        RVRpcProxy rpcProxy = RVProxy.get(RVRpcProxy.class);
        // Without a proxy the call fails at once with an RVRpcException wrapping an
        // IllegalStateException, code -1, instead of returning a null response.
        if (rpcProxy == null) {
            throw new RVRpcException(new IllegalStateException("no RVRpcProxy"), -1);
        }
        RVRpcConfig config = new RVRpcConfig();
        // A null or empty gateway leaves the config's gateway unset.
        if (!TextUtils.isEmpty(gateway)) {
            config.setGateway(gateway);
        }
        config.setCompress(compress);
        config.setTimeout(timeout);
        // Each header value is read with getString, so {"n":1} becomes "n" -> "1". Null headers
        // give an empty map rather than no map.
        Map<String, String> headerMap = new HashMap<>();
        if (headers != null) {
            for (String key : headers.keySet()) {
                headerMap.put(key, headers.getString(key));
            }
        }
        config.setHeaders(headerMap);
        // The page, when present, is the node the call is made for; otherwise the app is.
        return rpcProxy.sendSimpleRpcJsapi(page != null ? page : app, isPbFormat(type), operationType, config,
                requestData, null);
    }
}

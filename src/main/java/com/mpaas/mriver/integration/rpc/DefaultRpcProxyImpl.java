/*
 * Routes the container's RPC requests to the RpcService found through the launcher's micro
 * application context. sendSimpleRpc sends an operation through a SimpleRpcService proxy as raw
 * bytes, Base64 text or a plain string. It wraps the reply together with the response headers read
 * back from the proxy's invoke context, and sendSimpleRpcJsapi simply passes through to it. The
 * getRpcProxy and getPBRpcProxy pairs return a proxy for a given interface after applying the
 * optional config. Exceptions caught in these methods leave as an RVRpcException, carrying the
 * RpcException code when there is one and -1 otherwise.
 */
package com.mpaas.mriver.integration.rpc;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.SimpleRpcService;

import java.util.Map;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Product = ":com-mpaas-mriver-mriver", Level = "product")
public class DefaultRpcProxyImpl implements RVRpcProxy {

    private static final String TAG = ":DefaultRpcProxyImpl";

    @Override
    public RVRpcResponse sendSimpleRpc(Node node, boolean base64, String operationType, RVRpcConfig rpcConfig,
        Object requestData, Map<String, String> param) {
        // An empty operation type is only logged, and the request is still sent.
        if (TextUtils.isEmpty(operationType)) {
            RVLogger.e(TAG, "sendSimpleRpc operationType is empty");
        }

        try {
            RpcService rpcService = (RpcService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());

            RVLogger.d(TAG, "got rpcService: " + rpcService.getClass().getName());
            SimpleRpcService tmpRpc
                = rpcService.getRpcProxy(SimpleRpcService.class);
            // The invoke context belongs to this proxy instance: the config is applied to it
            // before the call, and the response headers are read from it afterwards.
            RpcInvokeContext rpcInvokeContext = rpcService.getRpcInvokeContext(tmpRpc);
            if (rpcConfig != null) {
                RpcHelper.setRpcConfig(rpcInvokeContext, rpcConfig);
            }
            Object simpleReply = null;
            if (base64) {
                try {
                    // byte[] request data is sent as is and the raw reply bytes are returned.
                    // String data is Base64-decoded first and the reply is re-encoded, so callers
                    // get back the form they sent. A null requestData makes getClass throw, which
                    // ends as RVRpcException with -1.
                    if (byte[].class.isAssignableFrom(requestData.getClass())) {
                        simpleReply =  tmpRpc.executeRPC(operationType, (byte[])requestData, null);
                    } else {
                        byte[] decodeByte = Base64.decode((String)requestData, Base64.DEFAULT);
                        simpleReply = Base64.encodeToString(tmpRpc.executeRPC(operationType, decodeByte, null), Base64.DEFAULT);
                    }

                } catch (IllegalArgumentException iae) {
                    // Invalid Base64 input is logged and rethrown, ending up as an RVRpcException
                    // with code -1.
                    RVLogger.e(TAG, iae);//参数错误
                    throw iae;
                }
            } else {
                // Without Base64, the data must be a String; any other type fails the cast and
                // surfaces as code -1.
                String params = (String) requestData;
                if (TextUtils.isEmpty(params)) {
                    // Null or empty parameters become "[{}]", a one-element array holding an empty
                    // object.
                    params = "[{}]";
                }
                simpleReply = tmpRpc.executeRPC(operationType, params, null);
            }
            // Headers are taken after executeRPC returns, so they describe this reply.
            Map<String, String> headers = rpcInvokeContext.getResponseHeaders();
            return new RVRpcResponse(headers, simpleReply, "");
        } catch (RpcException e) {
            // The log records the server code and the cause, while the whole RpcException is
            // wrapped so its code reaches the caller.
            RVLogger.e(TAG, "sendSimpleRpc "+ operationType +" exception! code: " + e.getCode(), e.getCause());
            throw new RVRpcException(e, e.getCode());
        } catch (Throwable t) {
            // Every other failure, including invalid Base64 and null or mistyped request data,
            // maps to code -1.
            throw new RVRpcException(t, -1);
        }
    }


    @Override
    public RVRpcResponse sendSimpleRpcJsapi(Node node, boolean base64, String operationType, RVRpcConfig rpcConfig,
        Object requestData, Map<String, String> param) {
        return sendSimpleRpc(node, base64, operationType, rpcConfig, requestData, param);
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> rpcProxyClazz) {
        // Delegates with a null config, so nothing is applied to the proxy's invoke context.
        return getPBRpcProxy(rpcProxyClazz, null);    }

    @Override public <T> T getPBRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig rpcConfig) {
        // A null class is only logged; whatever getRpcProxy does with it below is then wrapped as
        // RVRpcException.
        if (rpcProxyClazz == null) {
            RVLogger.e(TAG, "getPBRpcProxy rpcProxyClazz is null");
        }
        try {
            RpcService rpcService = (RpcService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());
            T tmpRpc = rpcService.getRpcProxy(rpcProxyClazz);
            // The context is fetched even without a config, but it is used only when rpcConfig is
            // non-null.
            RpcInvokeContext context = rpcService.getRpcInvokeContext(tmpRpc);

            if (rpcConfig != null) {
                RpcHelper.setRpcConfig(context, rpcConfig);
            }
            return tmpRpc;
        } catch (RpcException e) {
            throw new RVRpcException(e, e.getCode());
        }catch (Throwable t) {
            throw new RVRpcException(t, -1);
        }
    }

    @Override
    public <T> T getRpcProxy(Class<T> rpcProxyClazz) {
        return getRpcProxy(rpcProxyClazz, null);
    }

    /**
     * Same steps as the two-argument getPBRpcProxy: look up RpcService, create the proxy, apply
     * the config to its invoke context, and wrap failures with the RpcException code or -1.
     */
    @Override public <T> T getRpcProxy(Class<T> rpcProxyClazz, RVRpcConfig rpcConfig) {

        if (rpcProxyClazz == null) {
            RVLogger.e(TAG, "getRpcProxy rpcProxyClazz is null");
        }
        try {
            RpcService rpcService = (RpcService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(RpcService.class.getName());
            T tmpRpc = rpcService.getRpcProxy(rpcProxyClazz);
            RpcInvokeContext context = rpcService.getRpcInvokeContext(tmpRpc);
            if (rpcConfig != null) {
                RpcHelper.setRpcConfig(context, rpcConfig);
            }
            return tmpRpc;
        } catch (RpcException e) {
            throw new RVRpcException(e, e.getCode());
        } catch (Throwable t) {
            throw new RVRpcException(t, -1);
        }
    }
}

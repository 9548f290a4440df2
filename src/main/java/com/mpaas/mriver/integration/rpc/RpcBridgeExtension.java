/*
 * Serves the rpc bridge action for pages: it normalizes the request data, sends it through
 * RVRpcCallHelper.rpcCall on the network executor, and shapes the gateway reply into the JSON
 * object returned to the callback. A trace id read from the reply headers is attached to both
 * success and error results under ariverRpcTraceId. Failures go first to an optional
 * RpcExceptionHandleProxy and otherwise become an error object with a code and a message. A trace
 * section named after the operation type wraps the whole call and is closed in finally.
 */
package com.mpaas.mriver.integration.rpc;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.jsapi.rpc.RpcExceptionHandleProxy;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcException;
import com.alibaba.ariver.kernel.common.rpc.RVRpcResponse;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * RPC 请求插件
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class RpcBridgeExtension extends SimpleBridgeExtension {

    private static final String TAG = "AriverRpc:RpcBridgeExtension";

    /**
     * 向 H5 返回 RPC 响应中 traceId 时使用的 Key
     */
    private static final String CALLBACK_TRACEID_KEY = "ariverRpcTraceId";

    /**
     * RPC 响应 Header 中客户端 traceId 的 Key
     */
    private static final String CLIENT_TRACEID_KEY = "client_trace_id";

    /**
     * RPC 响应 Header 中服务端 traceId 的 Key
     */
    private static final String SERVER_TRACEID_KEY = "Mgw-TraceId";

    /**
     * Prefix put in front of an id taken from client_trace_id; the backtick is part of the prefix.
     */
    private static final String CLIENT_TRACEID_PRFFIX = "client`";

    /**
     * Copies the response headers into a JSON object for the getResponse option; null or empty
     * headers give null, so the header key then maps to null.
     */
    private JSONObject getHeaderJSONObject(Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            RVLogger.d(TAG, "response headers == null");
            return null;
        }
        JSONObject headerObj = new JSONObject();
        for (String k : headers.keySet()) {
            String v = headers.get(k);
            headerObj.put(k, v);
            RVLogger.d(TAG, "response headers " + k + " " + v);
        }
        return headerObj;
    }

    /**
     * Unwraps a value that arrives as a quoted JSON string: when it both starts and ends with a
     * double quote, the outer quotes are dropped and every backslash is removed, so the text
     * "a\"b" with its quotes becomes a"b. Null, empty or unquoted input comes back unchanged.
     */
    @Nullable
    private String handleSpecialCharacters(String original) {
        String result;
        if (!TextUtils.isEmpty(original)) {
            if (original.startsWith("\"") && original.endsWith("\"")) {
                original = original.substring(1, original.length() - 1);
                // replaceAll takes a regex, so the four-backslash literal matches a single
                // backslash; an escape such as \n loses only its backslash and leaves n.
                original = original.replaceAll("\\\\", "");
            }
            result = original;
        } else {
            result = original;
        }
        return result;
    }

    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void rpc(@BindingParam(value = "operationType", stringDefault = "") String operationType,
                    @BindingParam(value = "openRpc", booleanDefault = false) boolean openRpc,
                    @BindingParam(value = "httpGet", booleanDefault = false) boolean httpGet,
                    @BindingParam(value = "type", stringDefault = "json") String type,
                    @BindingRequest JSONObject params,
                    @BindingParam(value = "gateway") String gateway,
                    @BindingParam(value = "headers") JSONObject headers,
                    @BindingParam(value = "compress", booleanDefault = true) boolean compress,
                    @BindingParam(value = "retryable", booleanDefault = false) boolean retryable,
                    @BindingParam(value = "timeout", intDefault = 0) int timeout,
                    @BindingParam(value = "getResponse", booleanDefault = false) boolean getResponse,
                    @BindingParam(value = "region") String region,
                    @BindingNode(App.class) App app,
                    @BindingNode(Page.class) Page page,
                    @BindingCallback BridgeCallback callback) {
        RVTraceUtils.traceBeginSection("RV_Extension_invoke_RpcBridgeExtension_rpc_" + operationType);
        boolean pbFormat = RVRpcCallHelper.isPbFormat(type);
        // A missing requestData is sent as an empty string rather than null, which also keeps the
        // getClass call below from failing.
        Object requestData = JSONUtils.getValue(params, "requestData", null);
        if (requestData == null) {
            // default empty string
            requestData = "";
        }
        Class dataClass = null;
        boolean isByteArray = false;
        try {
            dataClass = requestData.getClass();
            // isByteArray describes the request data, not the response; later it decides whether a
            // pb response is passed through untouched or treated as text.
            isByteArray = byte[].class.isAssignableFrom(dataClass);
        } catch (Throwable th) {
            RVLogger.e(TAG, th);
        }
        // For non-pb calls a JSON array body is serialized to a string, while objects and strings
        // pass unchanged. If the conversion throws, the body becomes an empty string instead of
        // ending the call.
        if (!pbFormat) {
            try {
                Class arrayClass = dataClass == null ? requestData.getClass() : dataClass;
                if (JSONArray.class.isAssignableFrom(arrayClass)) {
                    requestData = ((JSONArray) requestData).toJSONString();
                }
            } catch (Throwable th) {
                RVLogger.e(TAG, "parse error: ", th);
                requestData = "";
            }
        }
        RVRpcResponse rpcResponse;
        String traceId = null;
        try {
            // Blocking gateway call; if it throws, the catch block runs with traceId still null
            // because no headers were read.
            rpcResponse = RVRpcCallHelper.rpcCall(openRpc, operationType, requestData, gateway, compress, headers, retryable, app, page, timeout, type, httpGet, -1, region);
            // A null response is reported as plain success with no data.
            if (rpcResponse == null) {
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                return;
            }
            Map<String, String> resHeaders = rpcResponse.getHeaders();
            // The server trace id wins, and the client one is used only when it is empty: headers
            // with client_trace_id abc and no Mgw-TraceId give client`abc.
            if (resHeaders != null && resHeaders.size() > 0) {
                traceId = resHeaders.get(SERVER_TRACEID_KEY);
                String clientTraceId = resHeaders.get(CLIENT_TRACEID_KEY);
                if (TextUtils.isEmpty(traceId) && !TextUtils.isEmpty(clientTraceId)) {
                    traceId = CLIENT_TRACEID_PRFFIX + clientTraceId;
                }
            }
            Object response = rpcResponse.getResponse();
            JSONObject jsonResponse = new JSONObject();
            // Result shapes: pb gives resData plus an optional header; non-pb text that parses as
            // a JSON object is returned as it is, or placed in resData beside header when
            // getResponse is set; text that does not parse goes through handleSpecialCharacters
            // into resData.
            if (pbFormat) {
                if (isByteArray) {
                    jsonResponse.put("resData", response);
                } else {
                    jsonResponse.put("resData", handleSpecialCharacters((String) response));
                }
                if (getResponse) {
                    jsonResponse.put("header", getHeaderJSONObject(rpcResponse.getHeaders()));
                }
            } else {
                JSONObject result = JSONUtils.parseObject((String) response);
                if (result == null) {
                    jsonResponse.put("resData", handleSpecialCharacters((String) response));
                    if (getResponse) {
                        jsonResponse.put("header", getHeaderJSONObject(rpcResponse.getHeaders()));
                    }
                } else {
                    if (getResponse) {
                        jsonResponse.put("header", getHeaderJSONObject(rpcResponse.getHeaders()));
                        jsonResponse.put("resData", result);
                    } else {
                        // The parsed object itself becomes the response, so the trace id below is
                        // added beside the server's own fields.
                        jsonResponse = result;
                    }
                }
            }
            if (!TextUtils.isEmpty(traceId)) {
                jsonResponse.put(CALLBACK_TRACEID_KEY, traceId);
            }
            callback.sendJSONResponse(jsonResponse);
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            RpcExceptionHandleProxy rpcExceptionHandleProxy = RVProxy.get(RpcExceptionHandleProxy.class);
            JSONObject extraInfo = new JSONObject();
            if (!TextUtils.isEmpty(traceId)) {
                extraInfo.put(CALLBACK_TRACEID_KEY, traceId);
            }
            // The proxy may claim the exception and answer the callback itself; the default error
            // object is sent only when the proxy is absent or returns false.
            if (rpcExceptionHandleProxy == null || !rpcExceptionHandleProxy.handledRpcException(page, params, extraInfo, callback, e)) {
                JSONObject result = new JSONObject();
                if (e instanceof RVRpcException) {
                    result.put("error", ((RVRpcException) e).getCode());
                    result.put("errorMessage", e.getMessage());
                } else {
                    // Exceptions that are not RVRpcException carry no gateway code and are
                    // reported with -999.
                    result.put("error", -999);
                    result.put("errorMessage", e.getMessage());
                }
                if (!TextUtils.isEmpty(traceId)) {
                    result.put(CALLBACK_TRACEID_KEY, traceId);
                }
                callback.sendJSONResponse(result);
            } else {
                RVLogger.d(TAG, "rpc exception handled by " + rpcExceptionHandleProxy.getClass().getCanonicalName());
            }
        } finally {
            // Closes the section opened at the start on every path, including the early return for
            // a null response.
            RVTraceUtils.traceEndSection("RV_Extension_invoke_RpcBridgeExtension_rpc_" + operationType);
        }
    }

}

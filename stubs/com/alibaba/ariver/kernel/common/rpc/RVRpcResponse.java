// Stand-in for the Ariver kernel's RVRpcResponse: an RPC answer and its headers.
package com.alibaba.ariver.kernel.common.rpc;

import java.util.Map;

public class RVRpcResponse {
    private final Map<String, String> headers;
    private final Object response;
    private final String traceId;

    public RVRpcResponse(Map<String, String> headers, Object response, String traceId) {
        this.headers = headers;
        this.response = response;
        this.traceId = traceId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getResponse() {
        return response;
    }
}

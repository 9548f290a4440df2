// Stand-in for mPaaS's RpcInvokeContext: the per-proxy settings of an RPC proxy (timeout) and
// the headers of the last answer it got.
package com.alipay.mobile.common.rpc;

import java.util.Collections;
import java.util.Map;

public class RpcInvokeContext {
    /** Connect and read timeout in milliseconds. */
    volatile long timeout = 30_000L;
    private volatile Map<String, String> responseHeaders = Collections.emptyMap();
    volatile Map<String, String> requestHeaders = Collections.emptyMap();
    volatile String gwUrl;

    RpcInvokeContext() {
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Headers sent with each call of this proxy. */
    public void setRequestHeaders(Map<String, String> headers) {
        requestHeaders = headers == null ? Collections.emptyMap() : Collections.unmodifiableMap(headers);
    }

    /** The gateway of this proxy's calls instead of the configured one; null for that one. */
    public void setGwUrl(String url) {
        gwUrl = url;
    }

    /** Headers of the last HTTP answer of this proxy (empty before the first call). */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    void setResponseHeaders(Map<String, String> headers) {
        responseHeaders = Collections.unmodifiableMap(headers);
    }
}

// Stand-in for mPaaS's RpcException: an RPC call that failed, with an error code (the HTTP
// status for a non-2xx answer, -1 when there was none, e.g. a network error).
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RpcException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

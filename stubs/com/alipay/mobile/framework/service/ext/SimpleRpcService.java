// Stand-in for the mPaaS framework's SimpleRpcService: an RPC by operation type with its body as
// given (JSON text, or bytes), answered as is.
package com.alipay.mobile.framework.service.ext;

import java.util.Map;

public interface SimpleRpcService {
    String executeRPC(String operationType, String requestData, Map<String, String> headers);

    byte[] executeRPC(String operationType, byte[] requestData, Map<String, String> headers);
}

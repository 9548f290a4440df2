package com.alipay.android.iot.security.api;

/**
 * Trusted Application interface
 *
 * Only Security SDK can provide TA (Trusted Application) Name for the first parameter.
 *
 * Partner( 合作方 ) need to communicate with Security SDK.
 *
 * If data is not binary, you could convert it to byte[] with UTF-8 Charset.
 */
public interface CAInterface {

    /**
     * Call TA: short request without retry
     *
     * Only Security SDK can provide TA (Trusted Application) Name.
     *
     * Partner( 合作方 ) need to communicate with Security SDK.
     *
     * @param TA Trusted Application Name, provided by Security SDK
     * @param request the request sent to TA
     * @return response from TA
     */
    byte[] invokeTA(String TA, byte[] request);

    /**
     * Call TA: request with timeout and optional retry
     *
     * Only Security SDK can provide TA (Trusted Application) Name.
     *
     * Partner( 合作方 ) need to communicate with Security SDK.
     *
     * @param TA Trusted Application Name, provided by Security SDK
     * @param request the request sent to TA
     * @param timeoutSecond timeout in second
     * @param withRetry true if device needs to retry when failed
     * @return response from TA
     */
    byte[] invokeTA(String TA, byte[] request, int timeoutSecond, boolean withRetry);


}

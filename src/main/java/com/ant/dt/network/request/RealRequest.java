/*
 * Wraps any business request object as the body passed to RPC calls such as getStsToken.
 */
package com.ant.dt.network.request;

import java.io.Serializable;

/**
 * 代表业务实际请求
 *
 */
public class RealRequest implements Serializable {
    public Object _requestBody;

    public static RealRequest build(Object req) {
        RealRequest request = new RealRequest();
        request._requestBody = req;
        return request;
    }
}

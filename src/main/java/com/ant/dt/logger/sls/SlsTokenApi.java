/*
 * RPC interface whose getStsToken call is bound to the getStsToken operation type and returns a
 * BaseResult.
 */
package com.ant.dt.logger.sls;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.ant.dt.network.request.RealRequest;
import com.ant.dt.network.result.BaseResult;

public interface SlsTokenApi {
    @OperationType("com.alipay.ekytsaas.app.log.getStsToken")
    BaseResult getStsToken(RealRequest request);
}

// Stand-in for the mPaaS dynamic-release RPC interface: asks the gateway which released resources
// the client should apply or roll back.
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

public interface DynamicResourceFacade {
    @OperationType("mpaas.dynamicrelease.getUnionResource")
    UnionResourceResult getUnionResource(UnionResourceRequest request);
}

// Stand-in for the mPaaS dynamic-release model's DynamicResourceResult: a server answer sorted
// into the resources to apply and to roll back, by kind.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicResourceResult {
    public final Map<DynamicResourceBizType, List<UnionResourceItem>> apply = new LinkedHashMap<>();
    public final Map<DynamicResourceBizType, List<UnionResourceItem>> rollback = new LinkedHashMap<>();
}

// Stand-in for the mPaaS dynamic-release RPC model's UnionResourceInfo: the released resources of
// one kind, to apply, or to roll back when rollback is set.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import java.util.ArrayList;
import java.util.List;

public class UnionResourceInfo {
    public UnionResourceBizType bizType;
    public List<UnionResourceItem> item = new ArrayList<>();
    public boolean rollback;
    public boolean success;
    public String message;
}

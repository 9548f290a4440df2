// Stand-in for the mPaaS dynamic-release model's WireLiteWrapper: sorts a server answer's
// successful infos into resources to apply and to roll back.
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WireLiteWrapper {
    private WireLiteWrapper() {
    }

    public static DynamicResourceResult toDynamicResourceResult(UnionResourceResult result) {
        DynamicResourceResult out = new DynamicResourceResult();
        for (UnionResourceInfo info : result.info) {
            if (info == null || !info.success || info.bizType == null || info.item == null) {
                continue;
            }
            Map<DynamicResourceBizType, List<UnionResourceItem>> target = info.rollback ? out.rollback : out.apply;
            List<UnionResourceItem> items = target.get(DynamicResourceBizType.valueOf(info.bizType.name()));
            if (items == null) {
                items = new ArrayList<>();
                target.put(DynamicResourceBizType.valueOf(info.bizType.name()), items);
            }
            items.addAll(info.item);
        }
        return out;
    }
}

// Stand-in for the mPaaS dynamic-release RPC model's UnionResourceBizType: the kinds of released
// resources, with their numbers in requests.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

public enum UnionResourceBizType {
    BUNDLE(1),
    HOTPATCH(2),
    CMD(3);

    private final int value;

    UnionResourceBizType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

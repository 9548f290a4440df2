// Stand-in for the mPaaS dynamic-release model's DynamicResourceBizType: the kinds of released
// resources, whose names key the dynamic release's processors.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public enum DynamicResourceBizType {
    BUNDLE,
    HOTPATCH,
    CMD
}

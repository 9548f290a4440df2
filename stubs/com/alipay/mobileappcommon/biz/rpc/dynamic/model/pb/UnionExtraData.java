// Stand-in for the mPaaS dynamic-release RPC model's extra data of a resource: a key and a value.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

public class UnionExtraData {
    public String key;
    public String value;
}

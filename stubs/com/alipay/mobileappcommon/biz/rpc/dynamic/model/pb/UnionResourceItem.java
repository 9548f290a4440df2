// Stand-in for the mPaaS dynamic-release RPC model's UnionResourceItem: one released resource
// (name, version, where to download it, its MD5).
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

public class UnionResourceItem {
    public String resId;
    public String resVersion;
    public String fileUrl;
    public String md5;
}

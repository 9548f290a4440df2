// Stand-in for the mPaaS dynamic-release RPC model's request: who asks, for which kinds (their
// numbers) and resources (all when none are named), and the versions installed of those.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import java.util.List;
import java.util.Map;

public class UnionResourceRequest {
    public String userId;
    public List<Integer> types;
    public List<String> resIds;
    public String clientPosition;
    public Map<String, String> installed;
}

// Stand-in for the mPaaS dynamic-release RPC model's UnionResourceResult: the server's answer,
// one info per kind of resource. Its bytes (toByteArray, parseFrom) are its JSON, which is how the
// framework's IPC carries it here.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UnionResourceResult {
    public boolean success;
    public String message;
    public List<UnionResourceInfo> info = new ArrayList<>();

    public UnionResourceResult() {
    }

    /** A copy with its own list of the same infos. */
    public UnionResourceResult(UnionResourceResult other) {
        this.success = other.success;
        this.message = other.message;
        this.info = new ArrayList<>(other.info);
    }

    public byte[] toByteArray() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public static UnionResourceResult parseFrom(byte[] bytes) {
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), UnionResourceResult.class);
    }
}

package com.mpaas.mriver.resource.api.legacy;

import java.util.List;

/** The app-info RPC's answer in the old protocol: the apps, or why the request failed. */
public class LegacyAppRes {
    public int resultCode;
    public String rpcFailDes;
    public List<LegacyAppInfo> data;
}

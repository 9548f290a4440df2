package com.mpaas.mriver.resource.api.legacy;

import com.alibaba.ariver.resource.api.models.ValidPluginInfo;

import java.util.List;

/** The valid-plugins RPC's answer: code 100 and each app's plugins, or the failure's message. */
public class LegacyValidPluginInfoRes {
    public int code;
    public String msg;
    public List<ValidPluginInfo> validPluginInfos;
}

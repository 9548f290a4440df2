package com.mpaas.mriver.resource.api.legacy;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

/** The plugin-info RPC's answer: code 100 and the plugins, or the failure's message. */
public class LegacyPluginInfoRes {
    public int code;
    public String msg;
    public List<PluginModel> plugins;
}

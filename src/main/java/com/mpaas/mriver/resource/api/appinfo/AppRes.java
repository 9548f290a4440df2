package com.mpaas.mriver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;
import java.util.Map;

/** An app-info answer: the apps, the versions to discard and the apps to remove. */
public class AppRes {
    public int resultCode;
    public String resultMsg;
    public String rpcFailDes;
    public List<AppModel> data;
    public Map<String, List<String>> discardData;
    public List<String> removeAppIdList;
}

// Stand-in for the Ariver permission module's default authentication: an API listed in the setting
// the caller names (JSON {api: [appId, ...]}) is denied to the apps not listed; for the apps listed,
// and for an API not listed there, this control has nothing against the call (IGNORE), which is
// what the caller (TinyRpcBridgeExtension) lets through.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DefaultAuthenticationProxy implements AuthenticationProxy {
    @Override
    public ApiPermissionCheckResult hasPermission(String appId, String api, String configKey, Page page) {
        RVConfigService config = RVProxy.get(RVConfigService.class);
        JSONObject rules = config == null ? null : config.getConfigJSONObject(configKey);
        JSONArray apps = rules == null ? null : rules.getJSONArray(api);
        if (apps == null) {
            return ApiPermissionCheckResult.IGNORE;
        }
        return apps.contains(appId) ? ApiPermissionCheckResult.IGNORE : ApiPermissionCheckResult.DENY;
    }
}

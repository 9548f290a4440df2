/*
 * Answers the remote debug framework from RVConfigService values: both URL methods return the
 * "remote_debug_server" setting, null when it is unset, whatever app id or address is passed, and
 * the Tyro checks allow every app and API.
 */
package com.mpaas.mriver.integration.debug;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * @desc: 远端调试代理类
 */

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class MRRemoteDebugProxy implements RVRemoteDebugProxy {
    private static final String TAG = ":RVRemoteDebugProxyImpl";

    @Override
    public String getRemoteDebugWebSocketUrl(String appId, String h5Address) {
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        return rvConfigService.getConfig("remote_debug_server", null);
    }

    @Override
    public String getRemoteDebugWebSocketUrlForDebug(String appId, String h5Address) {
        return getRemoteDebugWebSocketUrl(appId, h5Address);
    }

    /**
     * Defaults to enabled when the setting is unset; only the exact string "1" counts, so "0" or
     * "true" both give false.
     */
    @Override
    public boolean supportRemoteDebug(String appId) {
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        String configValue = rvConfigService.getConfig("remote_debug_mode", "1");
        RVLogger.d(TAG, "supportRemoteDebugMode: " + configValue);
        return "1".equals(configValue);
    }

    @Override
    public boolean enableTyroBlock(String appId) {
        return true;
    }

    @Override
    public boolean tyroRequestHasPermission(String appId, String api) {
        return true;
    }
}

package com.mpaas.mriver.jsapi.storage;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

/**
 * The storage settings from the container's config.
 */
public class ConfigCenter {

    /**
     * Per-app storage limits, {appId: {"single": KB, "total": MB}}, from config
     * "ta_storage_size_config", or null when none is set.
     */
    public static String getStorageSizeConfig() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        return configService == null ? null : configService.getConfig("ta_storage_size_config", null);
    }
}

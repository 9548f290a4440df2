package com.alipay.mobile.rome.syncsdk.util;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Reads the sync SDK's settings from the app's config service.
 */
public final class EnvConfigHelper {
    /** Config key of the sync switches, a JSON object (see SwitchKey). */
    public static final String SYNC_CONFIG_KEY = "sync_config";

    private EnvConfigHelper() {
    }

    /** The sync switches as JSON, or null when the config service or the value is missing. */
    public static String fetchSyncCfg() {
        ConfigService configService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (configService == null) {
            LogUtils.w("EnvConfigHelper", "fetchSyncCfg: [ configService=null ]");
            return null;
        }
        return configService.getConfig(SYNC_CONFIG_KEY);
    }
}

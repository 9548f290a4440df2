package com.ant.dt.evreza.utils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.ant.dt.logger.Logger;

public class ConfigServiceUtil {

    /**
     * The value of key in the mPaaS ConfigService, or null when the service is not registered, has
     * no such key, or the lookup fails.
     */
    public static String syncConfigMode(String key) {
        try {
            ConfigService configService = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            return configService == null ? null : configService.getConfig(key);
        } catch (Exception e) {
            Logger.error("dt_dk_digital_key", "ConfigServiceUtil", "syncConfigMode " + key + " error | " + e, "dt_dk");
            return null;
        }
    }
}

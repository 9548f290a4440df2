// Stand-in for the beehive SDK's ConfigUtils: values of the mPaaS config service (ConfigService).
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.base.config.ConfigService;

public class ConfigUtils {
    private ConfigUtils() {
    }

    /** The config value, or null when there is none. */
    public static String getConfig(String key) {
        ConfigService service = MicroServiceUtil.getMicroService(ConfigService.class);
        return service == null ? null : service.getConfig(key);
    }

    /** "true"/"false" (any case) as a boolean, else the default. */
    public static boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return !"false".equalsIgnoreCase(value) && def;
    }

    public static int getConfigInt(String key, int def) {
        try {
            return Integer.parseInt(getConfig(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}

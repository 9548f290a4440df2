// Stand-in for MediaFlow's ConfigUtils: the mPaaS config service's values.
package com.alipay.mediaflow.utils;

public class ConfigUtils {
    private ConfigUtils() {
    }

    public static String getConfig(String key) {
        return com.alipay.mobile.beehive.utils.ConfigUtils.getConfig(key);
    }

    public static String getConfigWithDefaultValue(String key, String def) {
        String value = getConfig(key);
        return value == null ? def : value;
    }

    public static boolean getBooleanValue(String key, boolean def) {
        return com.alipay.mobile.beehive.utils.ConfigUtils.getConfigBoolean(key, def);
    }

    public static int getIntValue(String key, int def) {
        return com.alipay.mobile.beehive.utils.ConfigUtils.getConfigInt(key, def);
    }
}

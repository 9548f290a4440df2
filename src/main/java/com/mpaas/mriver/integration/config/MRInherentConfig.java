/*
 * Holds two fixed settings in a static map filled once when the class loads; getConfig returns
 * null for a null or unknown key.
 */
package com.mpaas.mriver.integration.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The container's built-in settings, asked last by MRConfigService.
 */
public class MRInherentConfig {

    private static final Map<String, String> CONFIG = new HashMap<>();

    static {
        CONFIG.put("h5_enableEncodeAuthUrl", "yes");
        CONFIG.put("custom_keyboard", "NO");
    }

    public static String getConfig(String key) {
        return key == null ? null : CONFIG.get(key);
    }
}

/*
 * Reads package-manager settings through the registered MRResourceConfigProxy, and falls back to
 * the caller's default.
 */
package com.mpaas.mriver.resource.api.config;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;

/** The package manager's settings, read from its config store. */
public final class ResourceConfigs {
    private ResourceConfigs() {
    }

    public static String get(String key, String defaultVal) {
        MRResourceConfigProxy proxy = RVProxy.get(MRResourceConfigProxy.class);
        // Returns the default when no proxy is registered, so callers never need a null check.
        return proxy == null ? defaultVal : proxy.getConfig(key, defaultVal);
    }
}

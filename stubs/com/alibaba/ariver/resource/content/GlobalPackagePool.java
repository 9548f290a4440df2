// Stand-in for the Ariver resource module's GlobalPackagePool: the packages every app may load
// from, by app id.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.content.ResourcePackage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalPackagePool {
    private static final GlobalPackagePool INSTANCE = new GlobalPackagePool();

    private final Map<String, ResourcePackage> packages = new ConcurrentHashMap<>();

    public static GlobalPackagePool getInstance() {
        return INSTANCE;
    }

    /** Adds the package of appId to the pool (once) and returns it. */
    public ResourcePackage add(String appId) {
        return packages.computeIfAbsent(appId, id -> () -> id);
    }

    public Set<String> getPackageIds() {
        return packages.keySet();
    }
}

// Stand-in for the mPaaS Quinox framework's QuinoxAgent: the bundles installed in this process,
// by name (the dynamic release's bundle processor installs them).
package com.alipay.mobile.quinox.api;

import com.alipay.mobile.quinox.bundle.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QuinoxAgent {
    private static final QuinoxAgent INSTANCE = new QuinoxAgent();

    private final Map<String, Bundle> bundles = new ConcurrentHashMap<>();

    private QuinoxAgent() {
    }

    public static QuinoxAgent getInstance() {
        return INSTANCE;
    }

    public Bundle findBundleByName(String name) {
        return name == null ? null : bundles.get(name);
    }

    /** Installs a bundle, or replaces the installed one of that name. */
    public void installBundle(Bundle bundle) {
        bundles.put(bundle.getName(), bundle);
    }

    public void uninstallBundle(String name) {
        bundles.remove(name);
    }
}

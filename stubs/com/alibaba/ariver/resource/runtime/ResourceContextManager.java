// Stand-in for the Ariver resource module's ResourceContextManager: the package contexts of the
// running apps, one an app, which the kernel registers as it prepares each app (AppPreparer).
package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.resource.api.ResourceContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourceContextManager {
    private static final ResourceContextManager INSTANCE = new ResourceContextManager();

    private final Map<String, ResourceContext> contexts = new LinkedHashMap<>();

    public static ResourceContextManager getInstance() {
        return INSTANCE;
    }

    public synchronized ResourceContext get(String appId) {
        return appId == null ? null : contexts.get(appId);
    }

    public synchronized void put(ResourceContext context) {
        contexts.remove(context.getAppId());
        contexts.put(context.getAppId(), context);
    }

    public synchronized void remove(String appId) {
        contexts.remove(appId);
    }

    /** The contexts, the one registered last first. */
    public synchronized List<ResourceContext> newestFirst() {
        List<ResourceContext> all = new ArrayList<>(contexts.values());
        Collections.reverse(all);
        return all;
    }
}

// Stand-in for the Ariver resource module's MainResourcePackage: an app's own package, its files by
// URL (the installed package's, and the sub-packages' added later).
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainResourcePackage implements ResourcePackage {
    private final ResourceContext context;
    private final Map<String, Resource> files = new ConcurrentHashMap<>();

    public MainResourcePackage(ResourceContext context) {
        this.context = context;
    }

    @Override
    public String appId() {
        return context.getAppId();
    }

    @Override
    public void add(Resource resource) {
        files.put(resource.getUrl(), resource);
    }

    @Override
    public Resource get(String url) {
        return url == null ? null : files.get(url);
    }
}

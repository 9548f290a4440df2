// Stand-in for the Ariver resource module's ResourceContext: the packages of one running app; its
// main package holds the app's files by url.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.engine.api.resources.Resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceContext {
    private final MainPackage mainPackage = new MainPackage();

    public MainPackage getMainPackage() {
        return mainPackage;
    }

    public static class MainPackage {
        private final Map<String, Resource> resources = new ConcurrentHashMap<>();

        public void add(Resource resource) {
            resources.put(resource.getUrl(), resource);
        }

        public Resource get(String url) {
            return url == null ? null : resources.get(url);
        }
    }
}

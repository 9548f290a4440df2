// Stand-in for the Ariver resource module's MainResourcePackage: an app's own package.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;

public class MainResourcePackage implements ResourcePackage {
    private final ResourceContext context;

    public MainResourcePackage(ResourceContext context) {
        this.context = context;
    }

    @Override
    public String appId() {
        return context.getAppId();
    }
}

// Stand-in for the Ariver engine's own resource loading (the kernel registers it, RVProxy):
// a resource that a node asks for comes from the package of its app, through the resource context
// that the kernel registered for the app; null when the package has none.
package com.alibaba.ariver.engine.common.resources;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;

public class PackageResourceLoadPoint implements ResourceLoadPoint {
    @Override
    public Resource load(ResourceLoadContext context) {
        App app = context.sourceNode == null ? null : context.sourceNode.bubbleFindNode(App.class);
        ResourceContext resources = app == null ? null : ResourceContextManager.getInstance().get(app.getAppId());
        return resources == null || resources.getContentProvider() == null ? null
                : resources.getContentProvider().getContent(context.originUrl);
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}

// Stand-in for the Ariver kernel's ExtensionManager: holds the extension registry, which starts with
// the kernel's own extensions (the package resource loading, PackageResourceLoadPoint).
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.common.resources.PackageResourceLoadPoint;

public class ExtensionManager {
    private final ExtensionRegistry registry = new ExtensionRegistry();

    public ExtensionManager() {
        registry.register(PackageResourceLoadPoint.class, App.class);
    }

    public ExtensionRegistry getExtensionRegistry() {
        return registry;
    }
}

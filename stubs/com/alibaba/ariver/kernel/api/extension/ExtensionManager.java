// Stand-in for the Ariver kernel's ExtensionManager: holds the extension registry.
package com.alibaba.ariver.kernel.api.extension;

public class ExtensionManager {
    private final ExtensionRegistry registry = new ExtensionRegistry();

    public ExtensionRegistry getExtensionRegistry() {
        return registry;
    }
}

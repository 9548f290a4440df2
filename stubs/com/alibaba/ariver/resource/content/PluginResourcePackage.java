// Stand-in for the Ariver resource module's PluginResourcePackage: the package of a plugin an app uses.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

public class PluginResourcePackage implements ResourcePackage {
    private final PluginModel plugin;

    public PluginResourcePackage(AppModel app, PluginModel plugin, ResourceContext context) {
        this.plugin = plugin;
    }

    @Override
    public String appId() {
        return plugin == null ? null : plugin.getAppId();
    }

    public PluginModel getPlugin() {
        return plugin;
    }
}

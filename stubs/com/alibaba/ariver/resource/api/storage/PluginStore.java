// Stand-in for the Ariver resource module's PluginStore: the plugins an app loaded, by id.
package com.alibaba.ariver.resource.api.storage;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginStore {
    private final Map<String, PluginModel> plugins = new ConcurrentHashMap<>();

    public PluginModel getPluginModel(String pluginId) {
        return pluginId == null ? null : plugins.get(pluginId);
    }

    public void addPlugins(List<PluginModel> models) {
        for (PluginModel model : models) {
            plugins.put(model.getAppId(), model);
        }
    }
}

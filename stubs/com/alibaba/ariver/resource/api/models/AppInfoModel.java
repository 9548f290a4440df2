// Stand-in for the Ariver resource module's AppInfoModel: an app's published information.
package com.alibaba.ariver.resource.api.models;

import java.util.List;

public class AppInfoModel {
    private String origin;
    private String name;
    private List<PluginModel> plugins;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public List<PluginModel> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginModel> plugins) {
        this.plugins = plugins;
    }
}

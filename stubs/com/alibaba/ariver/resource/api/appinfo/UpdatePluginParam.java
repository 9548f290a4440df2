// Stand-in for the Ariver resource module's UpdatePluginParam: a plugin whose info is asked for,
// with the version the app requires and, optionally, the version wanted.
package com.alibaba.ariver.resource.api.appinfo;

public class UpdatePluginParam {
    private final String pluginId;
    private final String requiredVersion;
    private String targetVersion;
    private int experienceFlag;

    public UpdatePluginParam(String pluginId, String requiredVersion) {
        this.pluginId = pluginId;
        this.requiredVersion = requiredVersion;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getRequiredVersion() {
        return requiredVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public int getExperienceFlag() {
        return experienceFlag;
    }

    public void setExperienceFlag(int experienceFlag) {
        this.experienceFlag = experienceFlag;
    }
}

// Stand-in for the Ariver resource module's PluginModel: a plugin an app uses.
package com.alibaba.ariver.resource.api.models;

public class PluginModel {
    private String appId;
    private String version;
    private String developerVersion;
    private boolean specifiedVersion;

    /** Whether the app asks for exactly this version. */
    public boolean isSpecified_version() {
        return specifiedVersion;
    }

    public void setSpecified_version(boolean specifiedVersion) {
        this.specifiedVersion = specifiedVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }
}

// Stand-in for the Ariver resource module's AppInfoQuery: which app's information is asked for:
// a version ("*" or none for the highest) of a scene.
package com.alibaba.ariver.resource.api.models;

public class AppInfoQuery {
    private final String appId;
    private String version;
    private AppInfoScene scene = AppInfoScene.ONLINE;
    private boolean disableCache;

    public AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public static AppInfoQuery make(String appId) {
        return new AppInfoQuery(appId);
    }

    public AppInfoQuery version(String version) {
        this.version = version;
        return this;
    }

    public AppInfoQuery scene(AppInfoScene scene) {
        this.scene = scene == null ? AppInfoScene.ONLINE : scene;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public AppInfoScene getScene() {
        return scene;
    }

    public boolean isDisableCache() {
        return disableCache;
    }

    public boolean isOnlineScene() {
        return scene == AppInfoScene.ONLINE;
    }

    public boolean forHighestVersion() {
        return version == null || version.isEmpty() || "*".equals(version);
    }

    public boolean forSpecificVersion() {
        return !forHighestVersion();
    }

    @Override
    public String toString() {
        return "AppInfoQuery{" + appId + "@" + version + ", " + scene + "}";
    }
}

/*
 * Collects what an app-info request asks for: a map of app ids to versions that callers fill in
 * place, a flag for all apps, the scene, extra parameters and a forced version. AppInfoManagerImpl
 * builds one request for each app that storage lacks.
 */
package com.mpaas.mriver.resource.api.appinfo;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppInfoScene;

import java.util.HashMap;
import java.util.Map;

/** An app-info request: the apps asked for (app id to version, "*" or empty for the newest). */
public class AppReq {
    /**
     * Returned as it is by getRequestAppIds, so callers add entries directly. There is no setter.
     */
    private final Map<String, String> requestAppIds = new HashMap<>();
    private boolean requestAll;
    /**
     * Stays ONLINE unless setScene changes it.
     */
    private AppInfoScene scene = AppInfoScene.ONLINE;
    private final Bundle extras = new Bundle();
    private String forceVersion;
    private int experienceRequired;

    public Map<String, String> getRequestAppIds() {
        return requestAppIds;
    }

    public boolean isRequestAll() {
        return requestAll;
    }

    public void setRequestAll(boolean requestAll) {
        this.requestAll = requestAll;
    }

    public AppInfoScene getScene() {
        return scene;
    }

    public void setScene(AppInfoScene scene) {
        this.scene = scene;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getForceVersion() {
        return forceVersion;
    }

    public int getExperienceRequired() {
        return experienceRequired;
    }

    @Override
    public String toString() {
        // Prints only the app map, the all flag and the scene. Extras, forceVersion and
        // experienceRequired are left out.
        return "AppReq{" + requestAppIds + (requestAll ? ", all" : "") + ", " + scene + "}";
    }
}

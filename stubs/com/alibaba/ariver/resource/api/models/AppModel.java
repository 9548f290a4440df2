// Stand-in for the Ariver resource module's AppModel: an app's package description.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class AppModel {
    private AppInfoModel appInfoModel;
    private String appId;
    private String appVersion;

    /** The app's id, or its info's when none was set on the model. */
    public String getAppId() {
        return appId == null && appInfoModel != null ? appInfoModel.getAppId() : appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The app's version, or its info's when none was set on the model. */
    public String getAppVersion() {
        return appVersion == null && appInfoModel != null ? appInfoModel.getVersion() : appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }

    private JSONObject extendInfos;
    private ContainerModel containerInfo;
    private PermissionModel permissionModel;

    public JSONObject getExtendInfos() {
        return extendInfos;
    }

    public void setExtendInfos(JSONObject extendInfos) {
        this.extendInfos = extendInfos;
    }

    public ContainerModel getContainerInfo() {
        return containerInfo;
    }

    public void setContainerInfo(ContainerModel containerInfo) {
        this.containerInfo = containerInfo;
    }

    public PermissionModel getPermissionModel() {
        return permissionModel;
    }

    public void setPermissionModel(PermissionModel permissionModel) {
        this.permissionModel = permissionModel;
    }

    /** Lowest version first. */
    public static final java.util.Comparator<AppModel> COMPARATOR = (a, b) ->
            com.alibaba.ariver.resource.api.RVResourceUtils.compareVersion(a.getAppVersion(), b.getAppVersion());
}

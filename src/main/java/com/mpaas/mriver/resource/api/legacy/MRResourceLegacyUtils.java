package com.mpaas.mriver.resource.api.legacy;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * Turns legacy (Nebula) app information into the container's AppModel.
 */
public class MRResourceLegacyUtils {

    /** The AppModel of a legacy app info, or null without an app id. */
    public static AppModel oldToNXAppInfo(LegacyAppInfo legacy) {
        if (legacy == null || legacy.app_id == null || legacy.app_id.isEmpty()) {
            return null;
        }
        AppInfoModel info = new AppInfoModel();
        info.setName(legacy.name);
        info.setVersion(legacy.version);
        info.setPackageUrl(legacy.package_url);
        info.setVhost(legacy.vhost);
        info.setMainUrl(legacy.main_url);
        AppModel app = new AppModel();
        app.setAppId(legacy.app_id);
        app.setAppVersion(legacy.version);
        app.setAppInfoModel(info);
        return app;
    }
}

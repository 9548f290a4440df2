/*
 * Maps a legacy app record onto an AppModel. The name, version, URLs and vhost go into a new
 * AppInfoModel, and the plugin and extend-info JSON texts are parsed with fastjson.
 */
package com.mpaas.mriver.resource.api.legacy;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSON;

/**
 * Turns legacy (Nebula) app information into the container's AppModel.
 */
public class MRResourceLegacyUtils {

    /** The AppModel of a legacy app info, or null without an app id. */
    public static AppModel oldToNXAppInfo(LegacyAppInfo legacy) {
        // Returns null for a missing or empty app id, rather than a model without its key.
        if (legacy == null || legacy.app_id == null || legacy.app_id.isEmpty()) {
            return null;
        }
        AppInfoModel info = new AppInfoModel();
        info.setName(legacy.name);
        info.setVersion(legacy.version);
        info.setPackageUrl(legacy.package_url);
        info.setVhost(legacy.vhost);
        info.setMainUrl(legacy.main_url);
        info.setFallbackBaseUrl(legacy.fallback_base_url);
        // plugins holds the text of a JSON array, which parseArray turns into PluginModel objects.
        info.setPlugins(JSON.parseArray(legacy.plugins, PluginModel.class));
        AppModel app = new AppModel();
        app.setAppId(legacy.app_id);
        app.setAppVersion(legacy.version);
        app.setAppInfoModel(info);
        // Only the JSON text form of the extend info is read here.
        app.setExtendInfos(JSON.parseObject(legacy.extend_info_jo));
        return app;
    }
}

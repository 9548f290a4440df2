/*
 * Builds AppModel objects from two JSON layouts and offers helpers for config lookups, scene names
 * and launch entry info. fromJSON maps a flat record with snake_case keys into AppInfoModel,
 * ContainerModel and an extend-info object. fromStringV1 instead deserializes the "appInfo",
 * "container", "extendInfo" and "permission" sections of a nested document directly. Both stamp a
 * scene name into the extend info, with ONLINE as the default. Config helpers return null when no
 * RVConfigService is registered, and entry-info helpers copy display fields from an AppModel,
 * looking one up through RVAppInfoManager when given only an app id.
 */
package com.mpaas.mriver.resource.api.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown",
        Product = ":com-mpaas-mriver-mriverresource",
        Level = "product",
        BundleName = "com-mpaas-mriver-mriverresource")
public class MRResourceUtil {
    /**
     * Null or empty input yields null, not an empty model.
     */
    public static AppModel fromJSON(JSONObject jsonObject, @Nullable AppInfoScene resScene) {
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }

        AppModel appModel = new AppModel();

        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setName(JSONUtils.getString(jsonObject, "name"));
        appInfoModel.setDesc(JSONUtils.getString(jsonObject, "app_desc"));
        appInfoModel.setLogo(JSONUtils.getString(jsonObject, "icon_url"));
        appInfoModel.setFallbackBaseUrl(JSONUtils.getString(jsonObject, "fallback_base_url"));
        appInfoModel.setVhost(JSONUtils.getString(jsonObject, "vhost"));
        appInfoModel.setMainUrl(JSONUtils.getString(jsonObject, "main_url"));
        appInfoModel.setPackageSize(JSONUtils.getString(jsonObject, "size"));
        appInfoModel.setPackageUrl(JSONUtils.getString(jsonObject, "package_url"));
        appInfoModel.setAppId(JSONUtils.getString(jsonObject, "app_id"));
        appInfoModel.setVersion(JSONUtils.getString(jsonObject, "version"));
        // A missing release_type is stored as "ONLINE".
        appInfoModel.setStatus(JSONUtils.getString(jsonObject, "release_type", "ONLINE"));
        appInfoModel.setDeveloperVersion(JSONUtils.getString(jsonObject, "package_nick"));

        // "plugins" is read as a string holding a JSON array, and each element is re-serialized
        // and parsed into PluginModel, dropping elements that parse to null. A present key always
        // sets a list, possibly empty, even when the array fails to parse; an absent or empty key
        // leaves plugins unset.
        String pluginStr = JSONUtils.getString(jsonObject, "plugins");
        if (!TextUtils.isEmpty(pluginStr)) {
            JSONArray array = JSONUtils.parseArray(pluginStr);
            List<PluginModel> plugins = new ArrayList<PluginModel>();
            if (array != null) {
                int size = array.size();
                for (int count = 0; count < size; count++) {
                    PluginModel plugin = JSONUtils.parseObject(array.getString(count).getBytes(), PluginModel.class);
                    if (plugin != null) {
                        plugins.add(plugin);
                    }
                }
            }
            appInfoModel.setPlugins(plugins);
        }

        appInfoModel.setCubePackageUrl(JSONUtils.getString(jsonObject, "cube_package_url"));
        appInfoModel.setCubePackageSize(JSONUtils.getString(jsonObject, "cube_size"));
        appInfoModel.setSubType(JSONUtils.getInt(jsonObject, "subType"));

        ContainerModel containerModel = new ContainerModel();
        // A missing extend_info becomes a fresh object, so the puts below always have a target;
        // this object ends up as the model's extend infos.
        JSONObject extInfo = JSONUtils.getJSONObject(jsonObject, "extend_info", null);
        if (extInfo == null) {
            extInfo = new JSONObject();
        }
        // launchParams comes from inside extend_info, not from the top-level record, and goes to
        // the container unchanged.
        JSONObject launchParams = JSONUtils.getJSONObject(extInfo, "launchParams", null);
        containerModel.setLaunchParams(launchParams);
        containerModel.setDownloadType(JSONUtils.getInt(jsonObject, "auto_install"));
        appModel.setContainerInfo(containerModel);

        // "subPackageUrls" wins; "subPackages" is read only when the first is absent, and the
        // field stays unset when neither exists.
        JSONObject subPackages = JSONUtils.getJSONObject(launchParams, "subPackageUrls", null);
        if (subPackages == null) {
            subPackages = JSONUtils.getJSONObject(launchParams, "subPackages", null);
        }
        if (subPackages != null) {
            appInfoModel.setSubPackages(subPackages);
        }

        appModel.setAppInfoModel(appInfoModel);

        // preset, appChannel, appType and scene are copied into extend info, so callers read them
        // from getExtendInfos rather than the typed models.
        extInfo.put("preset", JSONUtils.getInt(jsonObject, "preset"));

        // An inline "templateConfig" string is preferred and parsed into TemplateExtModel; only
        // when it is empty does a "templateConfigUrl" key give a URL-based config. In both
        // branches the template id comes from launchParams.templateAppId and is set only when
        // non-empty.
        String templateId = JSONUtils.getString(launchParams, "templateAppId");
        String templateConfig = JSONUtils.getString(extInfo, "templateConfig");
        if (!TextUtils.isEmpty(templateConfig)) {
            TemplateConfigModel templateConfigModel = new TemplateConfigModel();
            TemplateExtModel ext = JSONUtils.parseObject(templateConfig.getBytes(), TemplateExtModel.class);
            if (!TextUtils.isEmpty(templateId)) {
                templateConfigModel.setTemplateId(templateId);
            }

            templateConfigModel.setExtModel(ext);
            appInfoModel.setTemplateConfig(templateConfigModel);
        } else if (JSONUtils.contains(extInfo, "templateConfigUrl")) {
            TemplateConfigModel templateConfigModel = new TemplateConfigModel();
            if (!TextUtils.isEmpty(templateId)) {
                templateConfigModel.setTemplateId(templateId);
            }
            templateConfigModel.setExtUrl(JSONUtils.getString(extInfo, "templateConfigUrl"));
            appInfoModel.setTemplateConfig(templateConfigModel);
        }

        extInfo.put("appChannel", JSONUtils.getInt(jsonObject, "app_channel"));
        extInfo.put("appType", JSONUtils.getInt(jsonObject, "app_type"));
        // A null scene is written as "ONLINE"; otherwise the enum constant's name is written.
        extInfo.put("scene", (resScene == null ? AppInfoScene.ONLINE : resScene).name());

        appModel.setExtendInfos(extInfo);
        return appModel;
    }

    /**
     * 从字符串中解析出AppModel对象
     */
    public static AppModel fromStringV1(String resultString, AppInfoScene resScene) {
        // Only null is rejected here; every other string goes to parseObject.
        if (resultString == null) {
            return null;
        }

        JSONObject object = JSONUtils.parseObject(resultString);
        AppModel appModel = new AppModel();

        // Each section is held as a string and parsed again into its typed model; an absent or
        // empty section leaves that part of the model unset.
        String appInfoStr = JSONUtils.getString(object, "appInfo");

        if (!TextUtils.isEmpty(appInfoStr)) {
            appModel.setAppInfoModel(JSONUtils.parseObject(appInfoStr.getBytes(), AppInfoModel.class));
        }

        String containerInfoStr = JSONUtils.getString(object, "container");
        if (!TextUtils.isEmpty(containerInfoStr)) {
            appModel.setContainerInfo(JSONUtils.parseObject(containerInfoStr.getBytes(), ContainerModel.class));
        }

        // Unlike fromJSON, the scene is added only when extendInfo exists, so a document without
        // it gets no extend infos at all.
        JSONObject extendInfoObject = JSONUtils.getJSONObject(object, "extendInfo", null);
        if (extendInfoObject != null) {
            extendInfoObject.put("scene", (resScene == null ? AppInfoScene.ONLINE : resScene).name());
            appModel.setExtendInfos(extendInfoObject);
        }

        String permissionInfoStr = JSONUtils.getString(object, "permission");
        if (!TextUtils.isEmpty(permissionInfoStr)) {
            // The permission section is handed to PermissionModel as raw bytes in the platform
            // default charset.
            appModel.setPermissionModel(PermissionModel.generateFromJSON(permissionInfoStr.getBytes()));
        }

        return appModel;
    }

    /**
     * Passes the listener through to the config service; returns null when no service is
     * registered, which callers must tell apart from the service's "" default.
     */
    @Nullable
    public static String getConfig(String name, RVConfigService.OnConfigChangeListener listener) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null)
            return configService.getConfig(name, "", listener);
        else
            return null;
    }

    @Nullable
    public static String getConfig(String name) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null)
            return configService.getConfig(name, "");
        else
            return null;
    }

    /**
     * Same null rule, but uses the service's process-cache lookup.
     */
    @Nullable
    public static String getConfigWithProcessCache(String name) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService != null)
            return configService.getConfigWithProcessCache(name, "");
        else
            return null;
    }

    /**
     * Exact string match against a fixed pair of app ids; any other value, including null, gives
     * false.
     */
    public static boolean isCommonResource(String appId) {
        return "68687209".equals(appId) || "66666692".equals(appId);
    }

    /**
     * With no MRResourceBizProxy registered, every app id counts as a Nebula app.
     */
    public static boolean isNebulaApp(String appId) {
        MRResourceBizProxy bizProxy = RVProxy.get(MRResourceBizProxy.class);
        if (bizProxy != null) {
            return bizProxy.isNebulaApp(appId);
        }
        return true;
    }

    /**
     * Maps a name to its enum constant; an unknown name such as "foo", or null (valueOf then
     * throws NullPointerException), yields ONLINE instead of an exception.
     */
    public static AppInfoScene parseScene(String name) {
        AppInfoScene ret = null;
        try {
            ret = AppInfoScene.valueOf(name);
        } catch (Throwable t) {
            ret = AppInfoScene.ONLINE;
        }
        return ret;
    }

    /**
     * Copies title, icon, description and slogan from the nested app info and always marks the
     * entry offline; getAppInfoModel() must be non-null.
     */
    @NonNull
    public static EntryInfo getEntryInfoByAppInfo(@NonNull AppModel appInfoModel) {
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.title = appInfoModel.getAppInfoModel().getName();
        entryInfo.iconUrl = appInfoModel.getAppInfoModel().getLogo();
        entryInfo.desc = appInfoModel.getAppInfoModel().getDesc();
        entryInfo.slogan = appInfoModel.getAppInfoModel().getSlogan();
        entryInfo.isOffline = true;
        return entryInfo;
    }

    /**
     * Queries RVAppInfoManager by app id; returns null when no model is found, otherwise builds
     * the entry with the overload above.
     */
    public static EntryInfo getEntryInfoByAppInfo(String appId) {
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        AppModel appModel = appInfoManager.getAppModel(AppInfoQuery.make(appId));
        if (appModel == null) {
            return null;
        }

        return getEntryInfoByAppInfo(appModel);
    }
}

/*
 * Converts between database beans (AppInfoBean, PluginInfoBean) and runtime models (AppModel,
 * PluginModel) in both directions. Model data that has no column of its own travels in a JSON
 * string. infoToBean folds sub-packages, cube package data, launchParams and the template config
 * into extend_info, and beanToInfo reads them back from there. A plugin's specified-version flag
 * is carried in the plugin's extendInfo under "mrSpecV": it is added when writing a bean and
 * removed when reading one. All methods are static and keep no state between calls.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.storage.dbbean.AppInfoBean;
import com.mpaas.mriver.resource.storage.dbbean.PluginInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Use for convert bean and model.
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class BeanConverter {
    /**
     * Builds a new AppModel from a stored row. The app info, container info, extend infos and
     * permissions are each filled from bean columns or from the parsed extend_info JSON.
     */
    public static AppModel beanToInfo(AppInfoBean appBean) {
        AppModel appModel = new AppModel();
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.setName(appBean.getName());
        appInfoModel.setAppId(appBean.getApp_id());
        appInfoModel.setVhost(appBean.getVhost());
        appInfoModel.setVersion(appBean.getVersion());
        appInfoModel.setDeveloperVersion(appBean.getPackage_nick());
        appInfoModel.setPackageUrl(appBean.getPackage_url());
        appInfoModel.setNewPackageUrl(appBean.getNew_package_url());
        // The long sizes become strings here, so a size of 2048 becomes "2048". infoToBean parses
        // them back with TypeUtils.parseLong.
        appInfoModel.setPackageSize(appBean.getSize() + "");
        appInfoModel.setNewPackageSize(appBean.getNew_package_size() + "");
        appInfoModel.setDesc(appBean.getApp_dsec());
        appInfoModel.setLogo(appBean.getIcon_url());
        appInfoModel.setFallbackBaseUrl(appBean.getFallback_base_url());
        appInfoModel.setNewFallbackBaseUrl(appBean.getNew_fallback_base_url());
        appInfoModel.setMainUrl(appBean.getMain_url());
        appInfoModel.setStatus(appBean.getRelease_type());
        appInfoModel.setSubType(appBean.getAppSubType());
        appInfoModel.setSlogan(appBean.getSlogan());
        appInfoModel.setReqmode(appBean.getReqmode());
        // The patch info is copied only when it is non-empty, so an empty column leaves the
        // model's default in place.
        if (!TextUtils.isEmpty(appBean.getPatch_info())) {
            appInfoModel.setPatchInfo(appBean.getPatch_info());
        }
        JSONObject lanuchParams = null;
        // Parsed once and reused for launch params, template data and sub-packages. The same
        // object later gets the column extras added and becomes the model's extend infos.
        JSONObject extendInfo = JSONUtils.parseObject(appBean.getExtend_info());
        ContainerModel containerModel = new ContainerModel();
        // An absent launchParams key gives the container null launch params.
        lanuchParams = JSONUtils.getJSONObject(extendInfo, "launchParams", null);
        containerModel.setLaunchParams(lanuchParams);
        containerModel.setDownloadType(appBean.getAuto_install());
        appModel.setContainerInfo(containerModel);

        // A templateAppId found in launchParams overrides the template id taken from the parsed
        // config.
        String templateAppId = JSONUtils.getString(lanuchParams, "templateAppId");
        String templateConfigStr = JSONUtils.getString(extendInfo, "templateConfig");
        // A full templateConfig JSON string takes precedence. If it is absent and only
        // templateConfigUrl exists, a bare config is built that holds that URL as its ext URL plus
        // the optional template id.
        if (!TextUtils.isEmpty(templateConfigStr)) {
            TemplateConfigModel templateConfig = JSONUtils.parseObject(templateConfigStr.getBytes(),
                    TemplateConfigModel.class);
            if (!TextUtils.isEmpty(templateAppId)) {
                templateConfig.setTemplateId(templateAppId);
            }
            appInfoModel.setTemplateConfig(templateConfig);
        } else if (JSONUtils.contains(extendInfo, "templateConfigUrl")) {
            // 兼容以 templateConfigUrl 配置的方式
            TemplateConfigModel templateConfig = new TemplateConfigModel();
            if (!TextUtils.isEmpty(templateAppId)) {
                templateConfig.setTemplateId(templateAppId);
            }
            templateConfig.setExtUrl(JSONUtils.getString(extendInfo, "templateConfigUrl"));
            appInfoModel.setTemplateConfig(templateConfig);
        }


        String pluginJson = appBean.getPlugins();
        if (!TextUtils.isEmpty(pluginJson)) {
            // Each array element is turned back into JSON text and parsed into a PluginModel.
            // Elements that parse to null are skipped.
            JSONArray jArray = JSONUtils.parseArray(pluginJson);
            List<PluginModel> plugins = new ArrayList<>();
            if (jArray != null) {
                int size = jArray.size();
                for (int i = 0; i < size; i++) {
                    PluginModel plugin = JSONUtils.parseObject(jArray.getString(i).getBytes(), PluginModel.class);
                    if (plugin != null) {
                        // A plugin whose app id equals the host app's id inherits the row's scene.
                        // Every other plugin is marked ONLINE.
                        if (TextUtils.equals(plugin.getAppId(), appBean.getApp_id())) {
                            plugin.setPluginScene(appBean.getScene());
                        } else {
                            plugin.setPluginScene(AppInfoScene.ONLINE.name());
                        }
                        plugins.add(plugin);
                    }
                }
            }
            // When the plugins column is non-empty, a list is always set, and it may be empty if
            // parsing failed. An empty column leaves the plugins unset.
            appInfoModel.setPlugins(plugins);
        }

        // These four keys mirror the ones infoToBean writes into extend_info.
        appInfoModel.setSubPackages(JSONUtils.getJSONObject(extendInfo, "subPackages", null));
        appInfoModel.setNewSubPackages(JSONUtils.getJSONObject(extendInfo, "newSubPackages", null));
        appInfoModel.setCubePackageUrl(JSONUtils.getString(extendInfo, "cubePackageUrl", null));
        appInfoModel.setCubePackageSize(JSONUtils.getString(extendInfo, "cubeSize", null));

        if (!TextUtils.isEmpty(appBean.getAppkey())) {
            appInfoModel.setAppKey(appBean.getAppkey());
        }
        if (!TextUtils.isEmpty(appBean.getOrigin())) {
            appInfoModel.setOrigin(appBean.getOrigin());
        }

        appModel.setAppInfoModel(appInfoModel);

        //设置额外信息
        extendInfo.put("appChannel", appBean.getApp_channel());
        // Copies the channel, app type and solo package type columns into the parsed extend_info.
        // infoToBean reads appChannel, appType and appxNgSoloPackageType back from the extend
        // infos.
        extendInfo.put("appType", appBean.getApp_type());
        extendInfo.put("appxNgSoloPackageType", appBean.getColPacakgeType());
        appModel.setExtendInfos(extendInfo);

        //设置permission
        PermissionModel permissionModel = JSONUtils.parseObject(TextUtils.isEmpty(appBean.getApi_permission()) ? null :
                appBean.getApi_permission().getBytes(), PermissionModel.class);
        // An empty permission column passes null to the parser instead of an empty byte array.
        appModel.setPermissionModel(permissionModel);

        return appModel;
    }

    /**
     * Builds a fresh PluginModel from a stored plugin row, mostly copying the fields one to one.
     */
    public static PluginModel beanToPlugin(PluginInfoBean infoBean) {
        PluginModel pluginModel = new PluginModel();
        pluginModel.setAppId(infoBean.getAppId());
        pluginModel.setVersion(infoBean.getVersion());
        pluginModel.setPackageUrl(infoBean.getPackageUrl());
        pluginModel.setDeveloperVersion(infoBean.getDeveloperVersion());
        pluginModel.setPackageSize(infoBean.getPackageSize());
        pluginModel.setNewPackageUrl(infoBean.getNewPackageUrl());
        pluginModel.setNewPackageSize(infoBean.getNewPackageSize());
        if (!TextUtils.isEmpty(infoBean.getPermission())) {
            pluginModel.setPermission(JSONUtils.parseObject(infoBean.getPermission()));
        }
        pluginModel.setRequireVersion(infoBean.getRequireVersion());
        pluginModel.setAppKey(infoBean.getAppkey());
        pluginModel.setPluginScene(infoBean.getPluginScene());
        // The stored mrSpecV entry becomes specified_version, with fastjson's getBooleanValue
        // giving false when it is absent. The entry is then removed so the model's extend info
        // does not carry it. pluginToBean adds it again on write.
        if (infoBean.getExtendInfo() != null) {
            JSONObject extInfo = JSONUtils.parseObject(infoBean.getExtendInfo());
            if (extInfo != null) {
                pluginModel.setSpecified_version(extInfo.getBooleanValue("mrSpecV"));
                extInfo.remove("mrSpecV");
            }
            pluginModel.setExtendInfo(extInfo);
        }
        return pluginModel;
    }


    /**
     * Fills the given bean, or a new one when it is null, from the model. rpcInfo must carry both
     * an app info model and a container model. Patch info, app key, origin and solo package type
     * keep their old bean values when the model has none.
     */
    public static AppInfoBean infoToBean(AppInfoBean appBean, AppModel rpcInfo) {
        if (appBean == null) {
            appBean = new AppInfoBean();
        }
        AppInfoModel appInfoModel = rpcInfo.getAppInfoModel();
        appBean.setName(appInfoModel.getName());
        appBean.setApp_id(appInfoModel.getAppId());
        appBean.setVersion(appInfoModel.getVersion());
        appBean.setVhost(appInfoModel.getVhost());
        appBean.setPackage_nick(appInfoModel.getDeveloperVersion());
        appBean.setPackage_url(appInfoModel.getPackageUrl());
        appBean.setNew_package_url(appInfoModel.getNewPackageUrl());
        // Reverses the string conversion done in beanToInfo.
        appBean.setSize(TypeUtils.parseLong(appInfoModel.getPackageSize()));
        appBean.setNew_package_size(TypeUtils.parseLong(appInfoModel.getNewPackageSize()));
        appBean.setApp_dsec(appInfoModel.getDesc());
        appBean.setIcon_url(appInfoModel.getLogo());
        appBean.setFallback_base_url(appInfoModel.getFallbackBaseUrl());
        appBean.setNew_fallback_base_url(appInfoModel.getNewFallbackBaseUrl());
        appBean.setMain_url(appInfoModel.getMainUrl());
        appBean.setRelease_type(appInfoModel.getStatus());
        appBean.setAppSubType(appInfoModel.getSubType());
        appBean.setSlogan(appInfoModel.getSlogan());
        appBean.setReqmode(appInfoModel.getReqmode());
        if (!TextUtils.isEmpty(appInfoModel.getPatchInfo())) {
            appBean.setPatch_info(appInfoModel.getPatchInfo());
        }
        List<PluginModel> plugins = appInfoModel.getPlugins();
        // When the model has no plugin list, an empty string is stored, which beanToInfo treats as
        // having no plugins.
        if (plugins != null) {
            String plugJson = JSON.toJSONString(appInfoModel.getPlugins());
            appBean.setPlugins(plugJson);
        } else {
            appBean.setPlugins("");
        }

        //额外信息
        JSONObject ext = rpcInfo.getExtendInfos();
        // The keys added below go into the model's own JSONObject when it has one, so the caller's
        // model is modified as well.
        if (ext == null) {
            ext = new JSONObject();
        }

        //通过容器信息存储launchParams信息
        ContainerModel containerModel = rpcInfo.getContainerInfo();
        JSONObject launchParams = containerModel.getLaunchParams();
        if (launchParams == null) {
            launchParams = new JSONObject();
        }

        //多包，统一放在extendInfos里
        ext.put("subPackages", appInfoModel.getSubPackages());
        ext.put("newSubPackages", appInfoModel.getNewSubPackages());
        ext.put("cubePackageUrl", appInfoModel.getCubePackageUrl());
        ext.put("cubeSize", appInfoModel.getCubePackageSize());

        //launchParams信息，存储在externInfos中
        JSONObject exist_laucnhParams = JSONUtils.getJSONObject(ext, "launchParams", null);
        // Launch params already present in ext are merged with the container's launch params, and
        // the container's values win on a clash. For example, ext {a:1,b:2} merged with container
        // {b:3} gives {a:1,b:3}.
        if (exist_laucnhParams == null) {
            ext.put("launchParams", launchParams);
        } else {
            exist_laucnhParams.putAll(launchParams);
        }

        //模板配置，放在extInfos中
        if (appInfoModel.getTemplateConfig() != null) {
            // Stored as a string because beanToInfo reads templateConfig as a string and then
            // parses it.
            ext.put("templateConfig", JSON.toJSONString(appInfoModel.getTemplateConfig()));
            //模板 id 单独存储
            appBean.setTemplate_app_id(appInfoModel.getTemplateConfig().getTemplateId());
        }

        // Serialized only after all the additions above, so the stored JSON includes them.
        appBean.setExtend_info(ext.toString());
        appBean.setAuto_install(containerModel.getDownloadType());

        // These values come from ext, where beanToInfo put them from the matching columns, so a
        // model built from a bean keeps them on a round trip.
        appBean.setApp_channel(JSONUtils.getInt(ext, "appChannel"));
        appBean.setApp_type(JSONUtils.getInt(ext, "appType"));

        // When ext has no scene, the scene defaults to the ONLINE enum name.
        appBean.setScene(JSONUtils.getString(ext, "scene", AppInfoScene.ONLINE.name()));
        if (JSONUtils.contains(ext, "appxNgSoloPackageType")) {
            appBean.setColPackageType(JSONUtils.getInt(ext, "appxNgSoloPackageType"));
        }

        // Each saved row is stamped with the current account's encrypted user id.
        appBean.setLocal_user_id(MRAccountUtil.getEncryptedUserId());

        if (!TextUtils.isEmpty(appInfoModel.getAppKey())) {
            appBean.setAppkey(appInfoModel.getAppKey());
        }
        if (!TextUtils.isEmpty(appInfoModel.getOrigin())) {
            appBean.setOrigin(appInfoModel.getOrigin());
        }

        //permission
        PermissionModel permissionModel = rpcInfo.getPermissionModel();
        // A null permission is stored as "", which beanToInfo turns back into a null parse input.
        appBean.setApi_permission(permissionModel == null ? "" : JSON.toJSONString(permissionModel));
        return appBean;
    }

    /**
     * Fills the given plugin bean, or a new one when it is null, from the model and stamps it with
     * the current encrypted user id.
     */
    public static PluginInfoBean pluginToBean(PluginInfoBean pluginInfoBean, PluginModel model) {
        if (pluginInfoBean == null) {
            pluginInfoBean = new PluginInfoBean();
        }
        pluginInfoBean.setUserId(MRAccountUtil.getEncryptedUserId());
        pluginInfoBean.setAppId(model.getAppId());
        pluginInfoBean.setVersion(model.getVersion());
        pluginInfoBean.setPackageUrl(model.getPackageUrl());
        pluginInfoBean.setDeveloperVersion(model.getDeveloperVersion());
        pluginInfoBean.setPackageSize(model.getPackageSize());
        pluginInfoBean.setNewPackageUrl(model.getNewPackageUrl());
        pluginInfoBean.setNewPackageSize(model.getNewPackageSize());
        pluginInfoBean.setPluginScene(model.getPluginScene());
        // With no permission on the model, the bean keeps whatever permission it already had.
        if (model.getPermission() != null) {
            pluginInfoBean.setPermission(model.getPermission().toJSONString());
        }
        pluginInfoBean.setRequireVersion(model.getRequireVersion());
        if (!TextUtils.isEmpty(model.getAppKey())) {
            pluginInfoBean.setAppkey(model.getAppKey());
        }

        // mrSpecV is written into the model's own extendInfo object. Without an extendInfo, a new
        // JSON object is created only when the flag is true, so a false flag leaves the bean's
        // extendInfo unchanged.
        if (model.getExtendInfo() != null) {
            JSONObject extInfo = model.getExtendInfo();
            extInfo.put("mrSpecV", model.isSpecified_version());
            pluginInfoBean.setExtendInfo(extInfo.toJSONString());
        } else if (model.isSpecified_version()) {
            JSONObject extInfo = new JSONObject();
            extInfo.put("mrSpecV", model.isSpecified_version());
            pluginInfoBean.setExtendInfo(extInfo.toJSONString());
        }
        return pluginInfoBean;
    }
}

/*
 * Collects the preset mini-app metadata and packages that ship inside the APK assets and serves
 * them to the resource layer. App infos come from two sources: the legacy nebula_preset.json,
 * whose entries are parsed into LegacyAppInfo and converted to AppModel, and per-app
 * *.appinfo.json files under mriver/packages. Both are merged into one cached map on the first
 * request. The package map is built once from that merged map, and each entry opens its .amr asset
 * only when asked. Both public getters are synchronized and guarded by one-shot flags, so loading
 * runs at most once per instance.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.legacy.LegacyAppInfo;
import com.mpaas.mriver.resource.api.legacy.MRResourceLegacyUtils;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", BundleName = "com-mpaas-mriver-mriverresource", Product = ":com-mpaas-mriver-mriverresource")
public class ResourcePresetProxyImpl implements RVResourcePresetProxy {

    private static final String TAG = "MRV.AriverRes:ResourcePresetProxyImpl";
    /**
     * Set to true on the first getPresetAppInfos call before loading starts, so every later call
     * returns the cached map, even one that loading left empty.
     */
    private AtomicBoolean appInfosLoaded = new AtomicBoolean(false);
    private AtomicBoolean packagesLoaded = new AtomicBoolean(false);
    /**
     * Keyed by app id. The getters return this same instance rather than a copy, so callers share
     * it.
     */
    private Map<String, AppModel> presetAppInfos = new HashMap<>();
    private Map<String, PresetPackage> presetPackages = new HashMap<>();

    /**
     * Returns null instead of throwing when the asset is missing or the context lookup fails, so
     * callers only need a null check.
     */
    private static InputStream openAssetSafely(String path) {
        InputStream ret = null;
        try {
            ret = MRAppUtil.getAppContext().getAssets().open(path);
        } catch (Throwable t) {
            RVLogger.w("safeGetAsset " + path + " error! " + t.getMessage());
        }
        return ret;
    }

    /**
     * Each matching asset gives one AppModel parsed from its JSON. Any exception ends the scan but
     * keeps the entries already added.
     */
    private static Map<String, AppModel> loadPackageAppInfos() {
        Map<String, AppModel> appInfosMap = new HashMap<>();
        try {
            String[] files = MRAppUtil.getAppContext().getAssets().list("mriver/packages");
            if (files != null) {
                for (String fileName : files) {
                    if (fileName.endsWith(".appinfo.json")) {
                        String assetPath = "mriver/packages/" + fileName;
                        // The app id is the text before the first dot, so "demo.appinfo.json"
                        // gives "demo" and "a.b.appinfo.json" gives "a".
                        String appId = fileName.substring(0, fileName.indexOf("."));
                        String appInfoText = IOUtils.readAsset(MRAppUtil.getAppContext().getResources(), assetPath);
                        // An unreadable asset is skipped rather than stopping the scan.
                        if (appInfoText == null) {
                            continue;
                        }
                        AppModel appModel = JSONUtils.parseObject(appInfoText.getBytes(), AppModel.class);
                        appInfosMap.put(appId, appModel);
                        RVLogger.d(TAG, "add app info " + appId);
                    }
                }
            }
        } catch (IOException exception) {
            RVLogger.d(TAG, "loadAppInfo exception " + exception);
        } catch (Throwable throwable) {
            RVLogger.d(TAG, "loadAppInfo exception " + throwable);
        }
        return appInfosMap;
    }

    @Override
    public synchronized Map<String, AppModel> getPresetAppInfos() {
        // The flag is tested and set in one step under the method lock, so only the first caller
        // loads.
        if (!appInfosLoaded.compareAndSet(false, true)) {
            return presetAppInfos;
        } else {
            // Legacy entries go in first, so a package app info with the same id replaces the
            // legacy one.
            presetAppInfos.putAll(loadLegacyAppInfos());
            presetAppInfos.putAll(loadPackageAppInfos());
            return presetAppInfos;
        }
    }

    @Override
    public synchronized Map<String, PresetPackage> getPresetPackage() {
        if (!packagesLoaded.compareAndSet(false, true)) {
            return presetPackages;
        } else {
            // The lock is reentrant, so calling the other synchronized getter here is allowed. It
            // loads app infos if that has not happened yet.
            Map<String, AppModel> appInfoMap = getPresetAppInfos();
            // With no app infos the empty map is returned, and the flag stays set, so later calls
            // also get it empty.
            if (appInfoMap == null || appInfoMap.isEmpty()) {
                return presetPackages;
            } else {
                try {
                    for (final Map.Entry<String, AppModel> entry : appInfoMap.entrySet()) {
                        final AssetManager assetManager = MRAppUtil.getAppContext().getAssets();
                        // The version comes from the app info. The stream is opened lazily each
                        // time the getter is called, so no asset is held open here.
                        PresetPackage presetPackage = new PresetPackage(entry.getKey(), entry.getValue().getAppVersion(), new InputStreamGetter() {
                            @Override
                            public InputStream onGetInputStream() {
                                try {
                                    // The packages folder is tried first, then the legacy folder.
                                    // If both fail, null is returned.
                                    return assetManager.open("mriver/packages/" + entry.getKey() + ".amr");
                                } catch(IOException e1) {
                                    RVLogger.e(TAG, "onGetInputStream", e1);
                                    try {
                                        return assetManager.open("mriver/legacy/" + entry.getKey() + ".amr");
                                    } catch(IOException e2) {
                                        RVLogger.e(TAG, "onGetInputStream", e2);
                                    }
                                }
                                return null;
                            }
                        });
                        presetPackages.put(entry.getKey(), presetPackage);
                    }
                } catch (Throwable throwable) {
                    // An exception stops the loop, and the packages added before it stay in the
                    // map.
                    RVLogger.d(TAG, "getPresetPackage exception " + throwable);
                }
                return presetPackages;

            }
        }
    }

    private static Map<String, AppModel> loadLegacyAppInfos() {
        Map<String, AppModel> appInfosMap = new HashMap<>();

        final String presetJsonPath = "mriver/legacy/nebula_preset.json";
        //read from assets
        InputStream in = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            in = openAssetSafely(presetJsonPath);
            if (in == null) {
                return appInfosMap;
            }
            isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);
            String jsonStr;
            StringBuilder jsonBuilder = new StringBuilder(1000);
            // Lines are appended without separators, which JSON parsing tolerates because a
            // newline between tokens is only whitespace.
            while ((jsonStr = reader.readLine()) != null) {
                jsonBuilder.append(jsonStr);
            }
            jsonStr = jsonBuilder.toString();
            RVLogger.d(TAG, "h5PresetFroMemory loadPresetApp len: " + jsonStr.length());
            JSONObject jsonObject = JSONUtils.parseObject(jsonStr);
            // The file must hold a top-level "data" array. Without it the result is an empty map.
            JSONArray dataList = JSONUtils.getJSONArray(jsonObject, "data", null);
            if (dataList == null) {
                RVLogger.e(TAG, "dataList == null return");
                return appInfosMap;
            }
            for (int i = 0; i < dataList.size(); i++) {
                LegacyAppInfo appInfo = null;
                try {
                    // Elements that are not JSON objects leave appInfo null and are skipped below.
                    if (dataList.get(i) instanceof JSONObject) {
                        appInfo = toAppInfo((JSONObject)dataList.get(i));
                    } else {
                        RVLogger.d(TAG, "dataList.get(index) is not JSONObject");
                    }
                } catch (Exception e) {
                    // Failures are caught per element. For example, a "size" of "12a" makes
                    // Long.parseLong throw, and only that entry is dropped.
                    RVLogger.e(TAG, e);
                }
                if (appInfo == null) {
                    RVLogger.d(TAG, "appInfo == null continue ");
                    continue;
                }
                RVLogger.d(TAG, "preset appId:" + appInfo.app_id);
                AppModel newAppInfo = MRResourceLegacyUtils.oldToNXAppInfo(appInfo);
                if (newAppInfo != null) {
                    // Entries are keyed by the converted model's app id, so a later duplicate id
                    // replaces the earlier one. A null conversion is skipped.
                    appInfosMap.put(newAppInfo.getAppId(), newAppInfo);
                }
            }
        } catch (IOException e) {
            RVLogger.w(TAG, "loadLegacyAppInfo exception: " + e);
        } finally {
            // Readers are closed from the outermost inward, and each close ignores errors, so a
            // null or failing one does not stop the rest.
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(isr);
            IOUtils.closeQuietly(in);
        }

        return appInfosMap;
    }

    /**
     * Maps one legacy preset JSON object field by field onto LegacyAppInfo. Some fields are copied
     * into extend_info as well, and defaults are filled for region and release type. It returns
     * null for null or empty input.
     */
    public static LegacyAppInfo toAppInfo(JSONObject json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        LegacyAppInfo info = new LegacyAppInfo();
        info.app_id = JSONUtils.getString(json, "app_id");
        // Size fields are parsed only when present and non-empty. Non-numeric text throws to the
        // caller.
        if (!TextUtils.isEmpty(JSONUtils.getString(json,"size"))) {
            info.size = Long.parseLong(JSONUtils.getString(json,"size"));
        }
        info.patch = JSONUtils.getString(json,"patch");
        info.online = JSONUtils.getInt(json,"online");
        info.fallback_base_url = JSONUtils.getString(json,"fallback_base_url");
        info.new_fallback_base_url = JSONUtils.getString(json,"new_fallback_base_url");
        info.package_url = JSONUtils.getString(json,"package_url");
        info.new_package_url = JSONUtils.getString(json,"new_package_url");
        if (!TextUtils.isEmpty(JSONUtils.getString(json,"new_size"))) {
            info.new_size = Long.parseLong(JSONUtils.getString(json,"new_size"));
        }
        info.version = JSONUtils.getString(json,"version");
        info.app_dsec = JSONUtils.getString(json,"app_desc");
        info.vhost = JSONUtils.getString(json,"vhost");
        info.nbl_id = JSONUtils.getString(json,"nbl_id");
        info.name = JSONUtils.getString(json,"name");
        info.slogan = JSONUtils.getString(json,"slogan");
        info.subType = JSONUtils.getInt(json,"subType");
        //parse extend_info
        JSONObject extendInfo = JSONUtils.getJSONObject(json,"extend_info", new JSONObject());
        String apiPermission = JSONUtils.getString(json,"api_permission");
        if (!TextUtils.isEmpty(apiPermission)) {
            extendInfo.put("api_permission", apiPermission);
        }
        String packageNick = JSONUtils.getString(json,"package_nick");
        if (!TextUtils.isEmpty(packageNick)) {
            extendInfo.put("package_nick", packageNick);
        }
        String scene = JSONUtils.getString(json,"scene");
        if (!TextUtils.isEmpty(scene)) {
            extendInfo.put("scene", scene);
        }
        info.scene = scene;
        info.localReport = JSONUtils.getInt(json,"local_report");
        // launchParams is looked up with a null default. The app type is taken from "nbapptype"
        // when set, otherwise from "nat".
        JSONObject launchParams = JSONUtils.getJSONObject(extendInfo, "launchParams", null);
        String nbAppType = JSONUtils.getString(launchParams,"nbapptype");
        //first get from launchParams.nbapptype
        if (!TextUtils.isEmpty(nbAppType)) {
            info.nbAppType = nbAppType;
        } else {
            //get from launchParams.nat
            info.nbAppType = JSONUtils.getString(launchParams,"nat");
        }

        int preset = JSONUtils.getInt(json,"preset");
        // preset is stored only when non-zero, so an absent or zero value leaves extend_info
        // without it.
        if (preset != 0) {
            extendInfo.put("preset", preset);
        }
        // This is serialized after all the additions above, so the stored string includes them.
        info.extend_info_jo = extendInfo.toJSONString();
        info.third_platform = json.getString("third_platform");
        info.app_type = JSONUtils.getInt(json,"app_type");
        info.app_channel = JSONUtils.getInt(json,"app_channel");
        info.main_url = JSONUtils.getString(json,"main_url");
        info.system_max = JSONUtils.getString(json,"system_max");
        info.system_min = JSONUtils.getString(json,"system_min");
        info.auto_install = JSONUtils.getInt(json,"download_type");
        info.icon_url = JSONUtils.getString(json,"icon_url");
        //app的发布地域
        String appDist = JSONUtils.getString(json,"app_dist", null);;
        // A missing or empty app_dist becomes "CN". Likewise an empty release_type becomes
        // "ONLINE" below.
        info.appDist = TextUtils.isEmpty(appDist) ? "CN" : appDist;
        info.release_type = JSONUtils.getString(json,"release_type");
        if (TextUtils.isEmpty(info.release_type)) {
            info.release_type = "ONLINE";
        }
        String plugins = JSONUtils.getString(json,"plugins");
        if (!TextUtils.isEmpty(plugins)) {
            info.plugins = plugins;
        }
        // For this one app id, app_channel is always overridden to 4, whatever the JSON held.
        if ("66666672".equals(info.app_id)) {
            RVLogger.d(TAG, "appInfo.app_id set app_channel 4 " + info.app_id);
            info.app_channel = 4;
        }
        return info;
    }
}

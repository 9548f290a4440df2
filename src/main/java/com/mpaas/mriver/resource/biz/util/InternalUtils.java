/*
 * Maps mini-app and plugin models to download-archive and install-directory paths, checks whether
 * an install is present and usable, and unpacks archives into place. Both file names come from the
 * same key: a hash of the package URL, or the version when the URL is empty. installApp ties the
 * steps together. It reuses a valid install or unzips the downloaded file or a supplied stream,
 * then checks the result with installPathValid, deletes the archive and any older install, and
 * records the new path in AppStatusStorage. The install root is looked up once and cached for all
 * later calls.
 */
package com.mpaas.mriver.resource.biz.util;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.download.DownloadTaskManager;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
@Keep
public class InternalUtils {

    private static final String TAG = "MRV.AriverRes:InternalUtils";

    /**
     * Must run before createOrUpdateAppInstalled writes the new path, because it reads the path
     * stored for the previous install and deletes it only when it differs from the new one.
     */
    private static void deleteOldPkgByFullInstall(AppModel appModel, String installPath) {
        String oldPkgInstallPath = AppStatusStorage.getInstance().getInstalledPath(appModel.getAppId());
        if (!TextUtils.equals(oldPkgInstallPath, installPath)) {
            //delete the one installed for full appx package.
            FileUtils.delete(oldPkgInstallPath);
        }
    }

    /**
     * 找到最新的已安装的版本号
     */
    public static String findInstalledVersion(String appId, boolean needPreDownloadAPP) {
        //find latest installed version.
        List<String> installedVersions = AppInfoStorage.getInstance().getSortedAppVersions(appId, AppInfoScene.ONLINE);
        // Storage may return null for an app with no stored versions, so the preset version can
        // still be added to an empty list.
        if (installedVersions == null) {
            installedVersions = new ArrayList<>();
        }
        // Stays null unless preset lookup is requested, so the later preset match never fires when
        // needPreDownloadAPP is false.
        String presetVersion = null;
        if (needPreDownloadAPP) {
            presetVersion = PresetUtil.getPresetVersion(appId);
            if (!TextUtils.isEmpty(presetVersion)) {
                installedVersions.add(presetVersion);
            }
        }

        // Sorting is needed again because the preset version was appended at the end, outside the
        // stored order.
        Collections.sort(installedVersions, AppInfoUtil.VERSION_COMPARATOR);

        // Walks from the last element after sorting, so the first match under VERSION_COMPARATOR's
        // ordering wins and lower entries are never checked.
        for (int i = installedVersions.size() - 1; i >= 0; --i) {
            String version = installedVersions.get(i);
            // A preset version is returned without any availability check, even when the same
            // version also sits in storage.
            if (!TextUtils.isEmpty(presetVersion) && version.equals(presetVersion)) {
                //if the version is preset,
                //directly return, assuming preset app is installed.
                return presetVersion;
            }

            // Any stored version other than the preset is returned only if RVResourceManager
            // reports its model available; if none qualifies the method returns null.
            AppModel appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId).version(version));
            if (RVProxy.get(RVResourceManager.class).isAvailable(appModel)) {
                return version;
            }
        }
        return null;
    }

    /**
     * Keys both download and install names: the URL's hash when a URL is present, otherwise the
     * given fallback, which callers pass as the version.
     */
    private static String getAppMD5(@Nullable String packageUrl, String defMD5) {
        return !TextUtils.isEmpty(packageUrl) ? FileUtils.getMD5(packageUrl) : defMD5;
    }

    /**
     * Builds downloadRoot/appId-key, taking the key from the new package URL for solo packages and
     * from the ordinary URL otherwise; e.g. appId "2021" with an empty URL and version "1.0.0"
     * gives "2021-1.0.0".
     */
    public static File getDownloadFile(@NonNull AppModel appModel) {

        String downloadPath = RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext());

        boolean isSolo = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);

        String file = appModel.getAppId() + "-"
                +
                (isSolo ? getAppMD5(appModel.getAppInfoModel().getNewPackageUrl(), appModel.getAppVersion())
                        : getAppMD5(appModel.getAppInfoModel().getPackageUrl(), appModel.getAppVersion())
                );

        RVLogger.d(TAG, "getDownloadFile fileName is " + file + " appInfo is " + appModel.getAppId() + " " + isSolo);

        return new File(downloadPath, file);
    }

    /**
     * Picks the same URL that getDownloadFile hashes, so the in-progress check looks at the
     * download that would produce that file.
     */
    private static String getDownloadUrl(AppModel appModel) {
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return null;
        }

        boolean isSolo = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        if (isSolo) {
            return appModel.getAppInfoModel().getNewPackageUrl();
        } else {
            return appModel.getAppInfoModel().getPackageUrl();
        }
    }

    /**
     * Cached after the first successful lookup; a null result is looked up again on the next call.
     */
    private static String installRootPath = null;

    /**
     * Synchronized so concurrent first calls share one cache write.
     */
    public static synchronized String getInstallRootPath() {
        if (installRootPath == null) {
            installRootPath = RVProxy.get(MRResourcePathProxy.class).getInstallRootPath(MRAppUtil.getAppContext());
        }
        return installRootPath;
    }

    /**
     * Needs a non-null AppInfoModel unless a template path is returned.
     */
    public static String getInstalledPath(AppModel appModel) {
        // A template-based path takes priority over the per-app directory.
        String installedByTemplateAppPath = getTemplateAppInstallPath(appModel);
        if (!TextUtils.isEmpty(installedByTemplateAppPath)) {
            return installedByTemplateAppPath;
        } else {
            // Layout is installRoot/appId/key, with the key chosen like the download file's, so
            // one app can keep several version directories side by side.
            File installRootFile = new File(getInstallRootPath(), appModel.getAppId());
            boolean isSolo = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
            String file = getAppMD5(isSolo ? appModel.getAppInfoModel().getNewPackageUrl() : appModel.getAppInfoModel().getPackageUrl(), appModel.getAppVersion());
            File installFile = new File(installRootFile, file);
            String installPath = installFile.getAbsolutePath();
            RVLogger.d(TAG, "getInstallpath " + "installFile + " + installPath + " isSolo:" + isSolo);
            return installPath;
        }
    }

    /**
     * Returns the ordinary package URL in every case except a solo request where the new package
     * URL is non-empty.
     */
    private static String getPluginPackageUrl(boolean isSolo, PluginModel plugin) {
        String pkgUrl = plugin.getPackageUrl();
        if (isSolo) {
            if (!TextUtils.isEmpty(plugin.getNewPackageUrl())) {
                pkgUrl = plugin.getNewPackageUrl();
                RVLogger.d(TAG, "solo getPluginPackageUrl retrn new PackageUrl " + pkgUrl);
            } else {
                // Both outcomes of this flag keep the ordinary URL; only the log message differs.
                boolean shouldSupportAppxRouteFramework = "YES".equalsIgnoreCase(JSONUtils.getString(plugin.getExtendInfo(), "appxRouteFramework"));
                if (shouldSupportAppxRouteFramework) {
                    pkgUrl = plugin.getPackageUrl();
                    RVLogger.d(TAG, "solo plugin requre new Packageurl is empty,but support appxrouteframeworke" + pkgUrl);
                } else {
                    RVLogger.w(TAG, "warning, required newPacakgeUrl,but pluginModel.getNewPackageUrl is null");
                }
            }
        }
        return pkgUrl;
    }

    /**
     * True when the manager lists the URL as downloading; installApp does not consult this.
     */
    private static boolean isDownloading(AppModel appModel) {
        return DownloadTaskManager.isUrlDownloading(getDownloadUrl(appModel));
    }

    /**
     * Returns true when a valid install already exists or unpacking succeeds; a stream, when
     * given, replaces the downloaded archive as the zip source.
     */
    public static boolean installApp(AppModel appModel, @Nullable InputStream usePrefetchApPkg) {
        if (appModel == null) {
            return false;
        }
        ProcessLock processLock = null;
        try {
            // A valid existing directory is still recorded in status storage, so storage points at
            // this path and solo flag without unpacking again.
            if (installPathExist(appModel)) {
                //exist
                boolean isSolo = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
                RVLogger.w(TAG, appModel.getAppId() + " is install return " + appModel);
                String installFilePath = getInstalledPath(appModel);
                AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installFilePath, isSolo ? 1 : 0);
                return true;
            }


            // The download file is only resolved when no stream is supplied.
            File downloadFile = null;
            if (usePrefetchApPkg == null) {
                downloadFile = getDownloadFile(appModel);
            }

            String installFilePath = getInstalledPath(appModel);

            RVLogger.d(TAG, "installApp filePath:" + downloadFile + " usingInputStream: " + (usePrefetchApPkg != null));

            // Without a stream the archive must already be on disk; otherwise nothing is unpacked
            // and false is returned.
            if (usePrefetchApPkg == null && !downloadFile.exists()) {
                return false;
            }

            RVTraceUtils.traceBeginSection("NX_ResourceManager_installApp_" + appModel.getAppId());

            boolean unZipResult;
            //for common resource, we need lock it when installing
            if (MRResourceUtil.isCommonResource(appModel.getAppId())) {
                // Shared common resources are locked on the archive file so that separate
                // processes do not unpack into the same directory at once.
                processLock = new ProcessLock(downloadFile);
            }

            if (processLock != null) {
                processLock.lock();
                RVLogger.d(TAG, " common resource locked!");
            }

            long time = System.currentTimeMillis();
            // Leftover contents are removed first, so the validity check after unzipping judges
            // only the freshly unpacked files.
            if (FileUtils.exists(installFilePath)) {
                FileUtils.delete(installFilePath);
            }
            // The stream path is used whenever a stream was given, even if a downloaded archive
            // also exists.
            if (usePrefetchApPkg != null) {
                unZipResult = ZipUtils.unZip(usePrefetchApPkg, installFilePath);
            } else {
                unZipResult = ZipUtils.unZip(downloadFile.getAbsolutePath(), installFilePath);
            }

            RVLogger.d(TAG, "installApp " + appModel.getAppId() + " unzip (" + unZipResult + ") " + installFilePath + " spend " + (System.currentTimeMillis() - time));
            // A zip call reporting success is not enough; the directory must also pass
            // installPathValid.
            if (!unZipResult || !installPathExist(appModel)) {
                RVLogger.e(TAG, "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
                return false;
            }
            // The archive is removed only after a verified install, so a failed unzip leaves it
            // for another attempt.
            FileUtils.delete(downloadFile);
            // delete old pkg when app install as full pkg.
            deleteOldPkgByFullInstall(appModel, installFilePath);
            // The solo flag is stored as 1 or 0 next to the version and path.
            AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installFilePath, AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel) ? 1 : 0);

            RVTraceUtils.traceEndSection("NX_ResourceManager_installApp_" + appModel.getAppId());
        } catch (Exception e) {
            RVLogger.e(TAG, "error", e);
            // Any exception removes both the partial install and the archive, so the next attempt
            // starts from a fresh download.
            FileUtils.delete(getInstalledPath(appModel));
            FileUtils.delete(getDownloadFile(appModel));
            return false;
        } finally {
            //unlock common resource when finish installing
            if (processLock != null) {
                // Runs on every exit, including early returns and exceptions, so the cross-process
                // lock is always released.
                processLock.unlock();
                RVLogger.d(TAG, " common resource unlocked!");
            }
        }
        return true;
    }

    /**
     * if the install path exist
     */
    public static boolean installPathExist(AppModel appModel) {
        if (appModel == null) {
            return false;
        }
        // Uses the same path rules as installApp, including the template path.
        String installFilePath = getInstalledPath(appModel);
        return installPathValid(installFilePath);
    }

    /**
     * An install counts as present only when it is a non-empty directory that meets the rule
     * below.
     */
    public static boolean installPathValid(String installFilePath) {
        if (TextUtils.isEmpty(installFilePath)) {
            return false;
        } else {
            File file = new File(installFilePath);
            if (file.isDirectory() && file.exists()) {
                File[] fileList = file.listFiles();
                if (fileList != null) {
                    boolean hasTar = false;
                    if (fileList.length > 0) {
                        // With one to three entries, at least one name must contain "tar"; e.g.
                        // "index.tar" plus "x.json" passes, while "a", "b", "c" fails.
                        if (fileList.length < 4) {
                            for (File f : fileList) {
                                if (f.getName().contains("tar")) {
                                    hasTar = true;
                                }
                            }
                            return hasTar;
                        } else {
                            // Four or more entries pass without looking at names.
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Same rule as the app overload, applied to the plugin's path.
     */
    public static boolean installPathExist(boolean isSolo, PluginModel pluginModel) {
        if (pluginModel == null) {
            return false;
        }
        String installFilePath = getInstalledPath(isSolo, pluginModel);
        return installPathValid(installFilePath);
    }

    /**
     * Unlike the app overload, this one checks only that the file exists, not whether a download
     * is in progress.
     */
    public static boolean isDownloaded(boolean isSolo, PluginModel pluginModel) {
        return pluginModel != null && getDownloadFile(isSolo, pluginModel).exists();
    }

    public static boolean isDownloaded(AppModel appModel) {
        if (appModel != null && getDownloadFile(appModel).exists()) {
            // An existing file whose URL is still being downloaded may be incomplete, so it does
            // not count yet.
            if (isDownloading(appModel)) {
                RVLogger.d(TAG, "isDownloading when exist: " + appModel.getAppId());
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Layout is installRoot/pluginAppId/key, where the key hashes the URL from getPluginPackageUrl
     * or falls back to the plugin version.
     */
    public static String getInstalledPath(boolean isSolo, PluginModel pluginModel) {
        File installRootFile = new File(getInstallRootPath(), pluginModel.getAppId());
        String fileName = getAppMD5(getPluginPackageUrl(isSolo, pluginModel), pluginModel.getVersion());
        File installFile = new File(installRootFile, fileName);
        return installFile.getAbsolutePath();
    }

    /**
     * Mirrors the app naming rule (pluginAppId-key) in the same download root.
     */
    public static File getDownloadFile(boolean isSolo, @NonNull PluginModel pluginModel) {
        String downloadPath = RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext());
        String file = pluginModel.getAppId() + "-" + getAppMD5(getPluginPackageUrl(isSolo, pluginModel), pluginModel.getVersion());
        RVLogger.d(TAG, "solo getPlugin DownloadFile " + isSolo + " fileName:" + downloadPath + file);
        return new File(downloadPath, file);
    }

    public static void setAppxNgPackageSolo(AppModel appModel, boolean isSolo) {
        // The key name and the 1/0 values match the solo flag written to status storage.
        appModel.getExtendInfos().put("appxNgSoloPackageType", isSolo ? 1 : 0);
    }

    public static String getTemplateAppInstallPath(AppModel appModel) {
        try {
            // When the integrated-template switch is on, template paths are turned off and apps
            // use their own install directories.
            if (supportTemplateIntegrated()) {
                return null;
            }

            if (appModel == null) {
                return null;
            }

            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            if (appInfoModel == null) {
                return null;
            }
            TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
            if (templateConfigModel == null) {
                return null;
            }
            String templateId = templateConfigModel.getTemplateId();
            if (!TextUtils.isEmpty(templateId)) {
                // Apps that share a templateId share one parent directory,
                // installRoot/templateId_templateCommonPkg.
                File installRootFile = new File(getInstallRootPath(), templateId + "_templateCommonPkg");
                // Always hashes the ordinary package URL, whatever the solo setting.
                String pkgFileName = getAppMD5(appInfoModel.getPackageUrl(), appModel.getAppVersion());
                File installFile = new File(installRootFile, pkgFileName);
                String installPath = installFile.getAbsolutePath();
                if (!TextUtils.isEmpty(installPath)) {
                    RVLogger.d("getTemplateAppInstallPath = " + installPath);
                    return installPath;
                }
            }
        } catch (Exception e) {
            // Errors are logged and end in null, which sends getInstalledPath to the per-app path.
            RVLogger.e("getTemplateAppInstallPath exception ", e);
        }

        return null;
    }

    public static boolean supportTemplateIntegrated() {
        // Only a case-insensitive "yes" turns this on; a missing value defaults to an empty string
        // and reads as off.
        String config = RVProxy.get(RVConfigService.class).getConfig("mriver_support_template_ingrated", "");
        return "yes".equalsIgnoreCase(config);
    }
}

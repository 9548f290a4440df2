/*
 * Downloads, installs and deletes mini-app packages, and loads their subpackages into the app's
 * running resource set. Main package downloads are queued through PackageDownloadManager, and
 * install reports prepare statuses 4 and 5 around InternalUtils.installApp. When config
 * enable_predownload_subpackage is "yes", installApp then calls downloadSubpackage, which picks
 * the root paths not yet in loadedPackages. loadSubPackages starts one SubPackageDownloader per
 * root and tracks in-flight work in downloadTasks, keyed by the subpackage string. A downloaded
 * subpackage is parsed and its resources are appended to the main package of the app's
 * ResourceContext. The AppxNg solo-package check picks the new package URL, the new subpackage map
 * and install-storage flag 1 throughout.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.ariver.resource.subpackage.SubPackageDownloader;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.biz.util.InternalUtils;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class ResourceManagerImpl implements RVResourceManager {
    private static final String TAG = "AriverRes:ResourceManagerImpl";

    /**
     * Maps each subpackage string (the value stored for a root path) to the future of its running
     * download; the entry is removed in both download callbacks, so a later request for the same
     * string starts a new download.
     */
    private final Map<String, Future<Boolean>> downloadTasks = new ConcurrentHashMap<>();

    /** 已下载并解析的分包集合 */
    private Set<String> loadedPackages = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    @Override
    public boolean isDownloaded(AppModel appModel) {
        return InternalUtils.isDownloaded(appModel);
    }

    /**
     * An already-downloaded package reports onFinish(null) at once on the calling thread;
     * otherwise the download starts with no start params, so there is no scene and no URL check
     * input.
     */
    @Override
    public void downloadApp(AppModel appModel, boolean urgent, @Nullable PackageDownloadCallback callback) {
        if (InternalUtils.isDownloaded(appModel)) { // already downloaded
            if (callback != null) {
                callback.onFinish(null);
            }
        } else {
            startDownload(appModel, urgent, callback, null);
        }
    }

    /**
     * Same as the three-argument form, but startParams reaches startDownload, where it feeds the
     * download-URL check and the "scene" request parameter.
     */
    @Override
    public void downloadApp(AppModel app, boolean urgent, @Nullable PackageDownloadCallback callback, Bundle startParams) {
        if (InternalUtils.isDownloaded(app)) { // already downloaded
            if (callback != null) {
                callback.onFinish(null);
            }
        } else {
            startDownload(app, urgent, callback, startParams);
        }
    }

    /**
     * A null model gives a null install path, which is then judged by
     * InternalUtils.installPathValid.
     */
    @Override
    public boolean isAvailable(AppModel appModel) {
        boolean isAvailable = InternalUtils.installPathValid(getInstallPath(appModel));
        if (RVKernelUtils.isDebug() && appModel != null) {
            RVLogger.d(TAG, "isInstalled appId: " + appModel.getAppId() + " version: " + appModel.getAppVersion()
                    + " isInstalled: " + isAvailable);
        }
        return isAvailable;
    }

    /**
     * A null model also takes the install branch. Installing runs on the calling thread because
     * InternalUtils.installApp returns its result directly.
     */
    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback callback) {
        if (appModel == null || !isAvailable(appModel)) { // need install
            // Status 4 is reported before installing; status 5 follows with "0" on success or "6"
            // on failure.
            RVProxy.get(RVPrepareStateProxy.class).notifyStatus(appModel, new PrepareStatus(4, "0"));
            boolean success = InternalUtils.installApp(appModel, null);
            RVProxy.get(RVPrepareStateProxy.class).notifyStatus(appModel, new PrepareStatus(5, success ? "0" : "6"));
            if (callback != null) {
                callback.onResult(success, appModel != null ? InternalUtils.getInstalledPath(appModel) : null);
            }
            // This runs even when the install failed; downloadSubpackage only logs and returns for
            // a null model.
            predownloadSubpackages(appModel);
        } else { // already installed
            if (callback != null) {
                callback.onResult(true, InternalUtils.getInstalledPath(appModel));
            }
            predownloadSubpackages(appModel);
        }
    }

    private void predownloadSubpackages(AppModel appModel) {
        // The flag is compared case-insensitively to "yes", and the default "" leaves predownload
        // off.
        if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("enable_predownload_subpackage",""))) {
            downloadSubpackage(appModel);
        }
    }

    /**
     * Builds the list of root paths that still need loading from the subpackage map, and hands it
     * to loadSubPackages only when at least one root is left.
     */
    public void downloadSubpackage(AppModel appModel) {
        if (appModel == null) {
            RVLogger.w(TAG, "downloadSubpackage...non appModel");
            return;
        }
        if (appModel.getAppInfoModel() == null) {
            RVLogger.w(TAG, "downloadSubpackage...non getAppInfoModel"+appModel);
            return;
        }
        JSONObject rootPaths = getSubPackages(appModel);

        if (rootPaths == null) {
            RVLogger.w(TAG, "downloadSubpackage...non getSubPackages" + appModel);
            return;
        }

        Set<String> rootPathSet = rootPaths.keySet();
        List<String> allRootPath = new ArrayList<>();
        boolean allRootLoaded = true;
        for (String rootAttr : rootPathSet) {
            if (!TextUtils.isEmpty(rootAttr)) {
                String urlPath = rootPaths.getString(rootAttr);
                // A key with an empty value is retried with its trailing slash toggled. For
                // example, "pages/sub" with no value becomes "pages/sub/", and if that key has a
                // value it is used. If neither form has a value, the root is skipped.
                if (TextUtils.isEmpty(urlPath)) {
                    if (rootAttr.endsWith("/")) {
                        rootAttr = rootAttr.substring(0, rootAttr.length() - 1);
                    } else {
                        rootAttr = rootAttr + "/";
                    }

                    if (!TextUtils.isEmpty(rootPaths.getString(rootAttr))) {
                        RVLogger.d(TAG, "downloadSubpackage, root path non-match, adapted here, rootAttrib: " + rootAttr
                                + " correct rootPath: " + rootAttr);
                    } else {
                        continue;
                    }
                }

                // Roots already parsed are left out; loadedPackages holds root-path keys, not
                // subpackage strings.
                if (!loadedPackages.contains(rootAttr)) {
                    allRootPath.add(rootAttr);
                    allRootLoaded = false;
                }
            }
        }

        // This is also true when every key is empty or skipped, so nothing is loaded then either.
        if (allRootLoaded) {
            RVLogger.d(TAG, "downloadSubpackage... all packages has loaded.");
            return;
        }

        loadSubPackages(appModel, rootPaths, allRootPath);
    }

    public static void parseSubPackage(final AppModel appModel, String subPackagePath) {
        parseIntoResourceContext(appModel, subPackagePath);
    }

    /**
     * The solo-package check decides which subpackage map is read. Its keys are root paths, and
     * each value is the string later used as the download-task key.
     */
    private static JSONObject getSubPackages(@NonNull AppModel appModel) {
        boolean requreAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        RVLogger.d(TAG, "requreAppxNgSoloPackage getSubPackage " + requreAppxNgSoloPackage + " appId:" + appModel.getAppId());

        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (requreAppxNgSoloPackage) {
            return appInfoModel.getNewSubPackages();
        } else {
            return appInfoModel.getSubPackages();
        }
    }

    /**
     * A null model does nothing, and the callback is then never invoked.
     */
    private static void startDownload(AppModel appModel, boolean urgent, @Nullable PackageDownloadCallback callback,
                                      Bundle startParams) {
        if (null != appModel) {
            PackageDownloadRequest request = new PackageDownloadRequest();
            request.setAppId(appModel.getAppId());
            request.setVersion(appModel.getAppVersion());
            boolean soloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
            // The solo-package check picks the new package URL; otherwise the regular package URL
            // is used.
            String downloadUrl = soloPackage ? appModel.getAppInfoModel().getNewPackageUrl()
                    : appModel.getAppInfoModel().getPackageUrl();

            RVResourceDownloadProxy downloadProxy = RVProxy.get(RVResourceDownloadProxy.class);
            if (downloadProxy != null) {
                String currentUrl = downloadProxy.checkDownloadUrl(startParams, downloadUrl, true);
                // The URL returned by the download proxy replaces the chosen URL only when it is
                // non-empty; without a proxy the chosen URL stays.
                if (!TextUtils.isEmpty(currentUrl)) {
                    downloadUrl = currentUrl;
                }
            }

            request.setDownloadUrl(downloadUrl);
            request.setIsUrgentResource(urgent);
            String scene = BundleUtils.getString(startParams, "scene");
            if (!TextUtils.isEmpty(scene)) {
                request.getRequestParam().putString("scene", scene);
            }
            // The request's file name and absolute path both come from the same download file, so
            // deleteDownloadPackage targets the same file.
            File downloadFile = InternalUtils.getDownloadFile(appModel);
            request.setFileName(downloadFile.getName());
            request.setFilePath(downloadFile.getAbsolutePath());
            PackageDownloadManager.getInstance().addDownload(request, callback);
        }
    }

    /**
     * The package at the given path is parsed with "api_permission" entries ignored. Each parsed
     * resource is then added to the main package of the ResourceContext registered for the app id.
     * If there is no context or main package, the parsed resources are dropped.
     */
    private static void parseIntoResourceContext(final AppModel appModel, String subPackagePath) {
        if (!TextUtils.isEmpty(appModel.getAppId()) && !TextUtils.isEmpty(subPackagePath)) {
            ParseContext parseContext = new ParseContext();
            parseContext.appId = appModel.getAppId();
            parseContext.onlineHost = appModel.getAppInfoModel().getVhost();
            parseContext.packagePath = subPackagePath;
            parseContext.ignorePatterns = Collections.singletonList(PatternUtils.compile("api_permission"));
            Map<String, Resource> resources = PackageParseUtils.parsePackage(parseContext);
            ResourceContext resourceContext = ResourceContextManager.getInstance().get(appModel.getAppId());
            if (resourceContext != null && resourceContext.getMainPackage() != null) {
                for (Resource r : resources.values()) {
                    RVLogger.d(TAG, "add subPackage resource: " + r);
                    resourceContext.getMainPackage().add(r);
                }
            }
        } else {
            RVLogger.w(TAG, "parseIntoResourceContext callback...appId downloadUrl is null");
        }
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        if (appModel == null) {
            return null;
        }
        // The install DB is queried with flag 1 for solo packages and 0 otherwise, so each mode
        // has its own install record.
        boolean soloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        String path = AppStatusStorage.getInstance().getInstalledPath(appModel.getAppId(), appModel.getAppVersion(),
                soloPackage ? 1 : 0);
        RVLogger.d(TAG, "intallPath " + path + " soloPackage:" + soloPackage);
        // A stored path is used only if it contains "MriverInstallApps"; any other stored path
        // falls back to InternalUtils.getInstalledPath.
        if (!TextUtils.isEmpty(path) && path.contains("MriverInstallApps")) {
            if (RVKernelUtils.isDebug()) {
                RVLogger.d(TAG, "getInstalledPath from install DB: " + appModel.getAppId() + " " +
                        appModel.getAppVersion() + " " + path);
            }
            return path;
        }
        path = InternalUtils.getInstalledPath(appModel);
        if (RVKernelUtils.isDebug()) {
            RVLogger.d(TAG, "getInstalledPath from appInfo md5: " + appModel.getAppId() + " " +
                    appModel.getAppVersion() + " " + path);
        }
        return path;
    }

    @Nullable
    @Override
    public String getInstalledAppVersion(String appId) {
        return InternalUtils.findInstalledVersion(appId, true);
    }

    @Override
    public void deleteInstallStatus(String appId) {
        // Each stored app-info version for the app id has its install directory deleted. The
        // install records are removed after that, even when no app info is stored.
        List<AppModel> models = AppInfoStorage.getInstance().getAllAppInfo(appId);
        if (models != null) {
            for (AppModel appModel : models) {
                String installPath = this.getInstallPath(appModel);
                if (!TextUtils.isEmpty(installPath)) {
                    FileUtils.delete(installPath);
                }
            }
        }
        AppStatusStorage.getInstance().deleteAppInstall(appId, null);
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        File f = InternalUtils.getDownloadFile(appModel);
        // The delete call is inside the log message argument, and Java evaluates that argument, so
        // editing this line out would also drop the deletion.
        RVLogger.d(TAG, "deleteDownloadPackage " + f + " success: " + f.delete());
    }

    /**
     * The method is synchronized so that the lookup and put on downloadTasks for one subpackage
     * string happen as one step for callers of this method; the callbacks remove entries outside
     * that lock.
     */
    private synchronized void loadSubPackages(final AppModel appModel, final JSONObject rootPaths, List<String> allRootPath) {
        if (allRootPath.isEmpty()) {
            RVLogger.w(TAG, "loadSubPackage...no valid root need load: " + appModel.getAppId());
            return;
        }

        for (int i = 0; i < allRootPath.size(); i++) {
            final String rootPath = allRootPath.get(i);
            final String subPackagePath = rootPaths.getString(rootPath);
            Future<Boolean> existingTask = downloadTasks.get(subPackagePath);
            // For a subpackage already in flight, no second download starts. Instead, an
            // IO-executor task waits on the existing future only to log its result.
            if (existingTask != null) {
                RVLogger.d(TAG, "prepareSubPackage reuse task " + subPackagePath);
                final Future<Boolean> finalExistingTask = existingTask;
                ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean firstResult = finalExistingTask.get();
                            RVLogger.d(TAG, "prepareSubPackage " + subPackagePath + " got first task result " + firstResult);
                        } catch (Throwable e) {
                            RVLogger.e(TAG, "await first task error!", e);
                        }
                    }
                });

                continue;
            }

            ResultDispatchFuture dispatchFuture = new ResultDispatchFuture();
            // The future is registered before the download starts, so a call arriving during the
            // download reuses it.
            downloadTasks.put(subPackagePath, dispatchFuture);
            RVLogger.d(TAG, "prepareSubPackage begin task for " + subPackagePath);

            SubPackageDownloader.Callback cb = new SubPackageDownloader.Callback() {

                // The root is marked loaded only after a successful parse. On a parse error the
                // result stays false, but the future is still completed and the entry removed.
                @Override
                public void onSuccess(String packagePath) {
                    boolean ret = false;
                    try {
                        RVLogger.d(TAG, "prepareSubPackage end task onSuccess " + subPackagePath);
                        parseSubPackage(appModel, packagePath);
                        RVLogger.d(TAG, "prepareSubPackage end task parse success " + subPackagePath);
                        ret = true;
                        loadedPackages.add(rootPath);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, "prepareSubPackage error ", t);
                    }

                    dispatchFuture.setResult(ret);
                    downloadTasks.remove(subPackagePath);
                }

                @Override
                public void onFail(String url) {
                    RVLogger.d(TAG, "prepareSubPackage end task failed " + subPackagePath);
                    dispatchFuture.setResult(false);
                    downloadTasks.remove(subPackagePath);
                }
            };

            // Each root gets its own downloader over the shared root map, and prepareSubpackage
            // starts the work that ends in one of the callbacks above.
            SubPackageDownloader subPackageDownloader = new SubPackageDownloader(null, appModel, rootPaths, rootPath, cb);
            subPackageDownloader.prepareSubpackage();
        }
    }

    /**
     * A one-shot future completed by setResult through a latch of count one. Cancelling is not
     * supported: cancel returns false and isCancelled is always false.
     */
    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
    public final class ResultDispatchFuture implements Future<Boolean> {

        private CountDownLatch latch;
        private boolean result;

        private ResultDispatchFuture() {
            latch = new CountDownLatch(1);
        }

        /**
         * The result is written before the latch counts down, and the latch makes that write
         * visible to threads returning from await.
         */
        public synchronized void setResult(boolean result) {
            RVLogger.d(TAG, "ResultDispatchFuture set result " + result);
            this.result = result;
            this.latch.countDown();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        /**
         * Done means setResult has run at least once; later calls overwrite the result without
         * blocking.
         */
        @Override
        public boolean isDone() {
            return latch.getCount() == 0;
        }

        @Override
        public Boolean get() throws InterruptedException {
            return awaitResult();
        }

        @Override
        public Boolean get(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
            return awaitResultTimed(timeout, unit);
        }

        /**
         * Waits at most 30 seconds. On timeout it returns the current result, which is false if
         * none has been set yet, and throws no TimeoutException.
         */
        private Boolean awaitResult() throws InterruptedException {
            long waitStart = SystemClock.elapsedRealtime();
            latch.await(30, TimeUnit.SECONDS);
            RVLogger.d(TAG, "ResultDispatchFuture wait task dispatch for " + (SystemClock.elapsedRealtime() - waitStart));
            return result;
        }

        /**
         * The same as awaitResult but with the caller's timeout; a timeout also returns the
         * current result, not an exception.
         */
        private Boolean awaitResultTimed(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
            long waitStart = SystemClock.elapsedRealtime();
            latch.await(timeout, unit);
            RVLogger.d(TAG, "ResultDispatchFuture wait task dispatch for " + (SystemClock.elapsedRealtime() - waitStart));
            return result;
        }
    }
}

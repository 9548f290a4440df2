/*
 * Prepares and starts the UC web engine core for the mini-program container. init runs its steps
 * in a fixed order: an empty pre-init hook, then init7zSo, then initCore. init7zSo holds a
 * cross-process file lock and extracts the compressed core into h5container/uc/<UC_VERSION>/so
 * when that directory is incomplete or a sdcard path is set. initCore then builds a SetupTask from
 * remote config, points it at that same directory, starts it and reports through the
 * SetupCallback. The static flags s7zInited and sUcInited stop each step from running twice, and
 * each is reset on failure so a later init can retry.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.uc.todo.TODOUtils;
import com.mpaas.mriver.uc.webview.UCWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.cyclone.UCCyclone;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.internal.setup.UCSetupException;
import com.uc.webview.export.utility.SetupTask;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 默认的 UC 内核接入方案
 */
public 
class MRDefaultUCSetup 
implements MRUCSetupProxy {

    private static final String TAG = "MRUCServiceSetup";

    /**
     * Written only in the main process, from getMultiProcessMode, and passed to the engine as
     * webview_multi_process.
     */
    static int sProcessMode = 0;

    /**
     * Returned by getCoreZipFilePath when non-empty; the shown code never assigns it.
     */
    private static String s7zPath = "";
    private static boolean s7zInited = false;
    /**
     * When non-empty, this path forces init7zSo to wipe the uc root and re-extract from it, and it
     * changes how initCore decides on debug verification.
     */
    public static String sInitUcFromSdcardPath = "";
    /**
     * Guards initCore; set before setup starts and cleared again by the setup exception event.
     */
    static boolean sUcInited = false;
    /**
     * Cached result of supportWebRtc; null means the manifest has not been read yet.
     */
    private static Boolean gSupportWebRtc = null;

    /**
     * This path is used as the extraction source only when it and sUnzipLocalUpdateVersion are
     * both non-empty and no sdcard path is set.
     */
    public static String sUnzipLocalUpdatePath = "";
    public static String sUnzipLocalUpdateVersion = "";

    /**
     * 用于标识是否已经更新过 UC 版本号
     */
    private boolean sUpdatedUCVersionAndSdcardPath = false;

    @Override
    public String getCoreZipFilePath(Context context) {
        if (!TextUtils.isEmpty(s7zPath)) {
            return s7zPath;
        }
        return null;
    }

    @Override
    public void onWebViewInit(Context context, UCWebView webView) {

    }

    @Override
    public void onWebViewCreated(Context context, UCWebView webView) {

    }

    @Override
    public void onWebViewCreateException(Throwable e) {

    }

    @Override
    public void onCoreInited() {
        UCCore.setGlobalOption("adapter_build_version", RVKernelUtils.getClientVersion());

        UCSettings.setGlobalIntValue("UCCookieType", 1);

        // Any config value except "no", including a missing or empty one, turns the cached page
        // count down to 0.
        if (!"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_ucCloseCachePage", ""))) {
            RVLogger.d(TAG, "set cache page number: " + 0);
            UCSettings.setGlobalIntValue("CachePageNumber", 0);
        }
    }

    @Override
    public boolean init(boolean enableHA, Bundle bundle, SetupCallback setupCallback) throws IOException {
        commonSetBeforeInit();
        init7zSo(bundle);
        initCore(enableHA, bundle, setupCallback);
        return true;
    }

    private void commonSetBeforeInit() {
    }

    private static final boolean supportWebRtc() {
        // Only a manifest meta-data value of "yes" (any case) gives true; the answer is cached
        // after a manifest read, but a context failure returns false uncached so a later call
        // tries again.
        if (gSupportWebRtc != null) {
            return gSupportWebRtc;
        }
        Context context = null;
        try {
            context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        } catch (Throwable e) {
            RVLogger.w(TAG, "[supportWebRtc] get context exception = " + e.toString());
            return false;
        }

        if (context == null) {
            RVLogger.w(TAG, "[supportWebRtc] context is null. ");
            return false;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws here and is caught below, which caches false.
            Object mObj = appInfo.metaData.get("supportWebRtc");
            String supportWebRtcValue = (mObj != null) ? mObj.toString() : "";
            RVLogger.w(TAG, "[supportWebRtc] supportWebRtc = " + supportWebRtcValue);
            if ("yes".equalsIgnoreCase(supportWebRtcValue)) {
                gSupportWebRtc = true;
                return true;
            }
        } catch (Throwable e) {
            RVLogger.w("MpaasPropertiesUtil", "supportWebRtc get fail", e);
        }
        gSupportWebRtc = false;
        return false;
    }

    private static Object[] initLogConfig() {
        // Element order is read by the engine: log4j flag, logcat flag, log callback, then the
        // module filters for log4j and logcat.
        Object[] logConfig = new Object[]{
                // 是否使用log4j
                Boolean.TRUE,
                // 是否使用logcat
                Boolean.FALSE,
                new ValueCallback<Object[]>() {
                    @Override
                    public void onReceiveValue(Object[] logArgs) {
                        // The callback reads logArgs slots 1, 2, 3, 5 and 6; every level branch is
                        // empty, so nothing is written, and a short array is caught silently.
                        try {
                            String logTag = Objects.toString(logArgs[1]);
                            String logMessage = Objects.toString(logArgs[2]);
                            Object logLevel = logArgs[3];
                            String logLine = Objects.toString(logArgs[5]);
                            Object e = logArgs[6];
                            if (e != null) {
                                if ("v".equals(logLevel) || "d".equals(logLevel) || "i".equals(logLevel)
                                        || "w".equals(logLevel)) {
                                } else if ("e".equals(logLevel)) {

                                }
                            } else {
                                if ("v".equals(logLevel) || "d".equals(logLevel) || "i".equals(logLevel)
                                        || "w".equals(logLevel)) {

                                } else if ("e".equals(logLevel)) {

                                }
                            }
                        } catch (Throwable e) {
                        }
                    }
                },
                // 输出到log4j的模块
                "[all]",
                // 输出到logcat的模块
                "[all]",
        };
        return logConfig;
    }

    private void init7zSo(Bundle bundle) {
        // Runs once per process; the flag is set before the work and cleared in the catch so a
        // failed attempt can be retried.
        if (s7zInited) {
            return;
        }
        s7zInited = true;

        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();

        RVLogger.d(TAG, "init7zSo");

        // The lock file in the cache dir makes extraction run in one process at a time, since
        // every process shares the same target directory.
        ProcessLock lock = new ProcessLock(context.getCacheDir() + "/.init7zSo.lock");
        try {
            lock.lock();

            long s = System.currentTimeMillis();
            updateUCVersionAndSdcardPath(context);

            String delConfig = RVProxy.get(RVConfigService.class).getConfig("h5_ucMainDeleteOldCore",
                    "");
            boolean disableOldUCDelete = "no".equalsIgnoreCase(delConfig);
            File rootDir = context.getDir("h5container", 0);
            File ucDirRoot = new File(rootDir, "uc");
            File soDir = new File(ucDirRoot, UcSdkConstants.UC_VERSION + "/so");
            File libDir = new File(soDir, "/lib");
            File libFile = new File(libDir, "libwebviewuc.so");
            File jarFile = new File(soDir, "core.jar");
            // Re-extract when the so dir, the engine library or core.jar is missing, or whenever a
            // sdcard path is set, even if a core is already present.
            if (!soDir.exists()
                || !libFile.exists()
                || !jarFile.exists()
                || !TextUtils.isEmpty(sInitUcFromSdcardPath)) {

                if (ProcessUtils.isMainProcess()) {
                    RVLogger.d(TAG, "init on main process, mark uc not init!");
                    H5DevConfig.setBooleanConfig("KEY_MAIN_UCODEX_INIT_SUCCESS", false);
                }

                // The whole uc root, with every older version, is wiped when
                // h5_ucMainDeleteOldCore is "no" or a sdcard path is set; otherwise only soDir is
                // replaced below.
                if (disableOldUCDelete || !TextUtils.isEmpty(sInitUcFromSdcardPath)) {
                    try {
                        delete(ucDirRoot, true);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, "delete unzipTargetParentDir error", t);
                    }
                }

                soDir.mkdirs();

                // Source priority: sdcard path first, then the local update path (needs a version
                // too), else the compressed library shipped in the APK.
                String zipPath;
                if (!TextUtils.isEmpty(sInitUcFromSdcardPath)) {
                    RVLogger.d(TAG, "init 7z so from sdcard");
                    zipPath = sInitUcFromSdcardPath;
                } else if (!TextUtils.isEmpty(sUnzipLocalUpdatePath)
                    && !TextUtils.isEmpty(sUnzipLocalUpdateVersion)) {
                    RVLogger.d(TAG, "init 7z so from local update path " + sUnzipLocalUpdatePath);
                    zipPath = sUnzipLocalUpdatePath;
                } else {
                    RVLogger.d(TAG, "init 7z so by default");
                    zipPath = getZipPathFromLibDir(context);
                }

                // Create temp target directory.
                File targetDir = null;
                // Picks a cache subfolder "alipay_temp_dec_<millis>" that does not exist yet,
                // looping until the clock gives an unused name; getZipPathFromLibDir clears
                // leftovers with this prefix.
                while (targetDir == null || targetDir.exists()) {
                    String tempDir = "alipay_temp_dec_" + System.currentTimeMillis();
                    targetDir = new File(context.getCacheDir(), tempDir);
                }

                // Try create directory.
                targetDir.mkdirs();

                // The last argument is true only for a sdcard source.
                UCCore.extractWebCoreLibraryIfNeeded(context,
                    zipPath, targetDir.getAbsolutePath(),
                    !TextUtils.isEmpty(sInitUcFromSdcardPath));

                // Extracting into the temp folder first and renaming it onto soDir afterwards
                // means soDir is only replaced once extraction has finished.
                delete(soDir, true);
                targetDir.renameTo(soDir);
            } else if (!"no".equalsIgnoreCase(delConfig)
                && ProcessUtils.isMainProcess()) {
                ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        long s = System.currentTimeMillis();
                        if (ucDirRoot.exists() && soDir.exists()) {
                            RVLogger.d(TAG, "deleteOldUCCoreFiles on main process, recursiveDelete");

                            UCCyclone.recursiveDelete(ucDirRoot,
                                true,
                                soDir);
                        }
                        RVLogger.d(TAG, "deleteOldUCCoreFiles on main process elapse " + (System.currentTimeMillis() - s));
                    }
                });
            }

            RVLogger.d(TAG, "init7zSo elapse " + (System.currentTimeMillis() - s));
        } catch (Exception e) {
            // Clearing the flag lets the next init retry extraction; the lock is still released in
            // finally so other processes are not blocked.
            RVLogger.e(TAG, "catch exception ", e);
            s7zInited = false;
            throw e;
        } finally {
            lock.unlock();
        }
    }

    private void updateUCVersionAndSdcardPath(Context context) {
    }

    private static int getMultiProcessMode(JSONObject configJson, Context context) {
        // Always 0 here, so sProcessMode and webview_multi_process are 0.
        return 0;
    }

    private static String[] getOptionProviderKey() {
        // Returns null when no provider proxy is registered; the result goes to the engine as
        // provided_keys.
        H5GetOptionProvidedKeyProxy h5GetOptionProvidedKeyProxy = RVProxy.get(H5GetOptionProvidedKeyProxy.class);
        if (h5GetOptionProvidedKeyProxy != null) {
            return h5GetOptionProvidedKeyProxy.getOptionProvidedKey();
        }
        return null;
    }

    private void initCore(boolean enableHA, Bundle bundle, final SetupCallback setupCallback) throws IOException {
        // sUcInited is set before setup starts, so a second init while setup is still running
        // returns here too.
        if (sUcInited) {
            return;
        }
        RVLogger.d(TAG, "initCore " + UcSdkConstants.UC_VERSION + ", enableHA " + enableHA);
        sUcInited = true;

        long s = System.currentTimeMillis();

        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // In a debug build verification is skipped, and delete_core is 0, unless a sdcard path is
        // set and the dev switch h5_disable_uc_init_verify is off.
        boolean disabledVerifyForDebug = RVKernelUtils.isDebug() &&
            (TextUtils.isEmpty(sInitUcFromSdcardPath) || H5DevConfig.getBooleanConfig("h5_disable_uc_init_verify", false));

        int VERIFY_POLICY;
        final int delete_core;
        boolean isTinyProcess = ProcessUtils.isTinyProcess();
        if (disabledVerifyForDebug) {
            VERIFY_POLICY = 0; // disable verify
            delete_core = 0;
        } else {
            // Tiny processes with h5_ucSetupVerifyAsync "YES" get the other policy value; quick
            // verify is then added to either value with a bitwise OR.
            VERIFY_POLICY = isTinyProcess && "YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_ucSetupVerifyAsync", "")) ?
                    0x8000001F :
                    31;
            delete_core = 63;
            if("YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_ucQuickVerify", ""))) {
                RVLogger.d(TAG, "so quick verify");
                VERIFY_POLICY = VERIFY_POLICY | 0x10000000;
            }

        }

        int verifyPolicy = VERIFY_POLICY;
        // This tiny-process switch overrides every case above, debug included, with no
        // verification.
        if (isTinyProcess) {
            if (TextUtils.equals("YES",RVProxy.get(RVConfigService.class).getConfig("h5_tinyUseVerifyPolicyNone", ""))) {
                verifyPolicy = 0; // disable verify
                RVLogger.d(TAG,"in tiny use VERIFY_POLICY_NONE");
            }
        }

        // init UC SDK
        File rootDir = context.getDir("h5container", 0);
        // Same layout that init7zSo and hasInstalled use, so the engine loads exactly what was
        // extracted.
        File soDir = new File(rootDir, "uc/" + UcSdkConstants.UC_VERSION + "/so");

        String dexFilePath = soDir.getAbsolutePath();
        RVLogger.d(TAG, "got so unzip dir: " + dexFilePath + " exists: " + soDir.exists());
        RVLogger.d(TAG, "rootDir canonicalPath: " + rootDir.getCanonicalPath());
        RVLogger.d(TAG, "rootDir absolutePath: " + rootDir.getAbsolutePath());
        RVLogger.d(TAG, "OPTION_DEX_FILE_PATH soPath: " + dexFilePath);

        // Always null here, so no private data directory suffix is applied.
        String processDirectory = genPrivateDataDirectorySuffix(isTinyProcess);
        RVLogger.d(TAG, "process directory: " + processDirectory);
        RVLogger.d("not call preheadInit");

        // Every option must be set before start(); the event callbacks below are the only way the
        // caller learns the outcome.
        SetupTask setupTask = UCCore.setup("CONTEXT", context);
        setupTask.setup("MULTI_CORE_TYPE", true)
                .setup("SYSTEM_WEBVIEW", "false")
                .setup("loadPolicy", "SPECIFIED_ONLY")
                .setup("PRIVATE_DATA_DIRECTORY_SUFFIX", processDirectory)
                .setup("AC",
                    supportWebRtc() ? enableHA : enableHA ? "true" : "false")
                .setup("VERIFY_POLICY", verifyPolicy)
                .setup("delete_core", delete_core)
                .setup("init_setup_thread", true)
                .setup("provided_keys", getOptionProviderKey())
                .setup("distinguish_js_error", true)
                .onEvent("exception", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask setupTask) {
                        // A null task leaves the exception null, and the callback still fires with
                        // it.
                        UCSetupException ucSetupException = null;
                        if (setupTask != null) {
                            ucSetupException = setupTask.getException();
                        }
                        RVLogger.e(TAG, "uc kernel init exception", ucSetupException);

                        // Clearing both flags lets a later init run the whole setup again.
                        MRUCService.ucReady = false;
                        sUcInited = false;

                        setupCallback.onFailed(ucSetupException, "init failed");
                    }
                })
                .onEvent("success", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask setupTask) {
                        setupCallback.onSuccess("", "uc kernel init success, coreType : " + WebView.getCoreType());
                    }
                });
        setupTask.setup("dexFilePath", dexFilePath);

        JSONObject apolloConfig = RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_ucApolloConfig");
        // Only an exact, case-sensitive "YES" keeps the engine's player; any other value, or no
        // config, turns ucPlayer off.
        boolean useApolo = apolloConfig != null && "YES".equals(apolloConfig.getString("useApollo"));
        RVLogger.d(TAG, "useApollo " + useApolo);
        if (!useApolo) {
            setupTask.setup("ucPlayer", false);
        }
        setupTask.setup("log_conf", initLogConfig());

        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // Without a config service both crash and startup policy options are left at engine
        // defaults.
        if (configService != null) {
            // Set unless the config is "no", so a missing value enables it.
            if (!"no".equalsIgnoreCase(configService.getConfig("h5_disable_multi_unknown_crash", ""))) {
                setupTask.setup("disable_multi_unknown_crash", true);
            }
            // "yes" selects the parallel startup value; anything else sets 0x0 explicitly.
            if ("yes".equalsIgnoreCase(configService.getConfig("h5_uc_parallel_init", ""))) {
                setupTask.setup("startup_policy", 0x10);
            } else {
                setupTask.setup("startup_policy", 0x0);
            }
        }

        if (ProcessUtils.isMainProcess() ) {
            JSONObject configJson = RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_ucCoreMultiProcess");
            sProcessMode = getMultiProcessMode(configJson, context);
            RVLogger.d(TAG, "setup multi process mode: " + sProcessMode);
            setupTask.setup("webview_multi_process", sProcessMode);
        }

        // Each key of this JSON config is renamed through UcSetupExceptionHelper.setupKeyMap, and
        // a key missing from that map is passed on as null; values are passed unchanged.
        String commonConfig = RVProxy.get(RVConfigService.class).getConfig("h5_ucCommonSetupConfig", "");
        JSONObject configObject = JSONUtils.parseObject(commonConfig);
        if (configObject != null) {
            for (String key : configObject.keySet()) {
                setupTask.setup(UcSetupExceptionHelper.setupKeyMap.get(key), configObject.get(key));
            }
        }
        // The global settings after start() are applied whether or not setup later succeeds.
        setupTask.start();
        RVLogger.d(TAG, "setUpTask cost:" + (System.currentTimeMillis() - s));

        UCSettings.setGlobalBoolValue("EnableCustomErrPage", true);
        UCSettings.setGlobalBoolValue("enable_allresponse_callback", true);

        if ("YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_openUCCacheLog", ""))) {
            UCSettings.setGlobalBoolValue("OPEN_CACHE_LOG", true);
        }

        UCSettings.setGlobalBoolValue("DISABLE_PREFER_CACHE", true);

        // Each entry is matched against "MANUFACTURER#MODEL#SDK_INT", e.g. a device reporting
        // maker, X1 and 29 matches only the exact string "maker#X1#29"; the first match turns off
        // accelerated canvas.
        JSONArray disableACCanvasArray = JSONUtils.parseArray(RVProxy.get(RVConfigService.class).getConfig("h5_ucDisableACCanvas", ""));
        if (disableACCanvasArray != null && !disableACCanvasArray.isEmpty()) {
            String phoneInfo = android.os.Build.MANUFACTURER + "#" + android.os.Build.MODEL + "#" + android.os.Build.VERSION.SDK_INT;
            RVLogger.d(TAG, "phoneInfo " + phoneInfo);
            for (int i = 0; i < disableACCanvasArray.size(); i++) {
                if (TextUtils.equals(phoneInfo, disableACCanvasArray.getString(i))) {
                    RVLogger.d(TAG, "DisableACCanvas");
                    UCSettings.setGlobalBoolValue("DisableAccelerateCanvas", true);
                    break;
                }
            }
        }
        // config all the bussiness info which need update
        UCSettings.updateBussinessInfo(1, 1, "crwp_embed_surface_embed_view_enable_list", "*,video,map");
        UCSettings.updateBussinessInfo(1, 1, "crwp_embed_view_reattach_list", "map");

        long elapse = System.currentTimeMillis() - s;
        RVLogger.d(TAG, "initCore elapse " + elapse);
    }

    private String genPrivateDataDirectorySuffix(boolean isTinyProcess) {
        // The log text is fixed; the method ignores its argument for the result.
        RVLogger.d(TAG, "pid null, subprocess " + isTinyProcess);
        return null;
    }

    /**
     * recursive deletion, delete directory its self option
     *
     * @param file
     * @param delete_itself
     * @return if delete success
     */
    private static boolean delete(File file, boolean delete_itself) {
        boolean res = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        res &= delete(f, true);
                    }
                }
            }
            String path = file.getAbsolutePath();
            if (delete_itself && TODOUtils.checkPathValid(path)) {
                res &= file.delete();
                RVLogger.d(TAG, "delete file valid " + path + ", bRet=" + res);
            } else {
                RVLogger.d(TAG, "delete file invalid or !deleteDirItSelf " + path + ", bRet=" + res);
            }
        }
        return res;
    }

    public static boolean hasInstalled() {
        // Unlike init7zSo, this check does not require core.jar, so it can return true for a
        // directory that init7zSo would still re-extract.
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File rootDir = context.getDir("h5container", 0);
        File ucDirRoot = new File(rootDir, "uc");
        File soDir = new File(ucDirRoot, UcSdkConstants.UC_VERSION + "/so");
        File libDir = new File(soDir, "/lib");
        File libFile = new File(libDir, "libwebviewuc.so");
        return soDir.exists() && libFile.exists();
    }

    private static String getZipPathFromLibDir(Context context) {
        // remove temp directories
        File[] temp = context.getCacheDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("alipay_temp_dec_");
            }
        });
        RVLogger.w(TAG, "getZipPathFromLibDir recursiveDelete cache/alipay_temp_dec_ files length " + temp.length);
        if (temp.length > 0) {
            for (File f : temp) {
                UCCyclone.recursiveDelete(f, false, null);
            }
        }

        String soName = UcSdkConstants.PURE_SO_NAME;
        String libso_name = UcSdkConstants.SO_NAME;
        try {
            // On a 64-bit run the name is rebuilt from UC_VERSION without a "_64" suffix: for a
            // version "v_64", soName becomes "WebViewCore_v_7z_uc" and the file
            // "libWebViewCore_v_7z_uc.so".
            if (LoggerFactory.getLogContext().runningBit() == 64) {
                String sdcard_init_version = UcSdkConstants.UC_VERSION;
                if (sdcard_init_version.endsWith("_64")) {
                    sdcard_init_version = sdcard_init_version.substring(0, sdcard_init_version.length() - 3);
                }
                soName = "WebViewCore_" + sdcard_init_version + "_7z_uc";
                libso_name = "lib" + soName + ".so";
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "set 64 so path exception ", t);
        }

        ClassLoader classLoader = MRUCServiceSetup.class.getClassLoader();
        String soZipPath = null;
        try {
            //拿到ClassLoader的findLibrary的Method
            Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", new Class[]{String.class});
            findLibraryMethod.setAccessible(true);
            //调用实例的
            soZipPath = (String) findLibraryMethod.invoke(classLoader, soName);
            RVLogger.d(TAG, "getZipPathFromLibDir from reflect " + soZipPath);
        } catch (Throwable e) {
            RVLogger.e(TAG, "catch exception", e);
        }
        // Fallback when reflection fails or finds nothing: look for the file directly in the app's
        // native library directory.
        if (TextUtils.isEmpty(soZipPath)) {
            File soFile = new File(context.getApplicationInfo().nativeLibraryDir, libso_name);
            if (soFile.exists()) {
                RVLogger.d(TAG, "getZipPathFromLibDir from android api " + soZipPath);
                soZipPath = soFile.getAbsolutePath();
            }
        }

        if (TextUtils.isEmpty(soZipPath)) {
            // This exception leaves init7zSo through its catch, which clears s7zInited and
            // releases the lock.
            throw new IllegalStateException("zip path empty.");
        }
        return soZipPath;
    }
}

/*
 * Configures and starts the UC WebView engine (U4Engine) at most once at a time and reports the
 * outcome through a SetupCallback. init calls initCore, which returns early if an earlier start is
 * still in force. Otherwise initCore writes GlobalSettings, calls the MRUCInitProxy hooks around
 * the start, routes the engine log to RVLogger, and starts the initializer with the inner
 * compressed core file and a key from getUCKey. The initializer client records the extracted
 * archive path for getCoreZipFilePath. On failure it clears sUcInited and MRUCService.ucReady so
 * that another init can try again.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.uc.webview.UCWebView;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.klog.ILogger;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;

import java.io.File;

public class MRDefaultUC5Setup implements MRUCSetupProxy {

    /**
     * Set when the engine is started, not when it succeeds, so a second init during startup
     * returns at once. Only onFailed sets it back to false.
     */
    static boolean sUcInited = false;
    private static final String TAG = "MRUCServiceSetup";
    /**
     * Cache for getUCKey; an empty value counts as not cached.
     */
    private static String gUCKey;
    /**
     * Path of the compressed core recorded in onExtractStart; it stays empty until extraction
     * begins.
     */
    private static String s7zPath = "";

    @Override
    public boolean init(boolean hardWareAccelerated, Bundle extras, SetupCallback callback) {
        initCore(hardWareAccelerated, extras, callback);
        // Always reports true; the real outcome arrives later through the callback.
        return true;
    }

    @Override
    public void onCoreInited() {

    }

    @Override
    public void onWebViewInit(Context context, UCWebView webView) {

    }

    @Override
    public void onWebViewCreated(Context context, UCWebView webView) {

    }

    @Override
    public void onWebViewCreateException(Throwable throwable) {

    }

    @Override
    public String getCoreZipFilePath(Context context) {
        // Returns null rather than an empty string when no extraction has been seen.
        if(!TextUtils.isEmpty(s7zPath)) {
            return s7zPath;
        }
        return null;
    }

    private void initCore(boolean hardWareAccelerated, Bundle extras, MRUCSetupProxy.SetupCallback callback) {
        if (sUcInited) {
            // already initialized
            return;
        }
        RVLogger.d(TAG, "initCore "+ UcSdkConstants.UC_VERSION+", enableHA "+hardWareAccelerated);
        sUcInited = true;
        long start = System.currentTimeMillis();

        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // All GlobalSettings are written before the initializer is created below.
        GlobalSettings.set(SettingKeys.IsInternationalVersion, false);

        // tell uc what we cookie storage type.
        GlobalSettings.set(SettingKeys.UCCookieType, 1);

        // advise UBISI which version is used by client.
        GlobalSettings.set(SettingKeys.UBISiVersion, RVKernelUtils.getClientVersion());

        GlobalSettings.set(SettingKeys.IsHardwareAC, hardWareAccelerated);
        GlobalSettings.set(SettingKeys.SdkLibVerifyPolicy, 1);
        // enable video standard mode
        GlobalSettings.set(SettingKeys.VideoUseStandardMode, true);

        GlobalSettings.set(SettingKeys.SdkUseUCPlayer, false);

        GlobalSettings.set(SettingKeys.SdkInitFailedAndFallbackSystem, true);
        GlobalSettings.set(SettingKeys.SdkInitWebViewMaxWaitMillis, 2000);
        GlobalSettings.set(SettingKeys.SdkEnableReuseLastCore, true);
        GlobalSettings.set(SettingKeys.SdkEnableCorruptionDetector, true);
        // suffix of the UC kernel private data directory
        GlobalSettings.set(SettingKeys.PrivateDataDirSuffix, "1");

        GlobalSettings.set(SettingKeys.RenderProcMode, 1);
        GlobalSettings.set(SettingKeys.GpuProcMode, 1);

        // Host hook called after the defaults above are set and before logging and the initializer
        // are configured.
        RVProxy.get(MRUCInitProxy.class).beforeInitUC();

        U4Engine.enableLog(true, RVKernelUtils.isDebug());

        // Bridges the engine log to RVLogger. d and i both go to RVLogger.d and drop the
        // throwable, while e and w pass it on.
        ILogger.Instance.set(new ILogger() {
            @Override
            public void d(String tag, String message, Throwable throwable) {
                RVLogger.d(tag, message);
            }

            @Override
            public void e(String tag, String message, Throwable throwable) {
                RVLogger.e(tag, message, throwable);
            }

            @Override
            public void i(String tag, String message, Throwable throwable) {
                RVLogger.d(tag, message);
            }

            @Override
            public void w(String tag, String message, Throwable throwable) {
                RVLogger.w(tag, message, throwable);
            }
        });

        Context actualCtx = context.getApplicationContext();
        final File zipFile = U4Engine.getInnerCompressedFilePath(actualCtx);
        U4Engine.createInitializer()
                .setContext(actualCtx)
                .setAuthKey(getUCKey())
                .setCompressedFile(zipFile)
                .setClient(new U4Engine.InitializerClient() {
                    @Override
                    public boolean onExtractStart(File srcFile, File targetDir) {
                        // Remembered for getCoreZipFilePath; a null source file leaves an empty
                        // path, which that method turns into null.
                        s7zPath = srcFile!=null ? srcFile.getAbsolutePath() : "";
                        RVLogger.d(TAG, "UC onExtractStart: "+s7zPath+" "+(targetDir!=null ? targetDir.getAbsolutePath() : ""));
                        return true;
                    }

                    @Override
                    public void onExtractFinish(File dir) {
                        RVLogger.d(TAG, "UC onExtractFinish: "+(dir!=null?dir.getAbsolutePath():""));
                    }

                    @Override
                    public void onDexReady(ClassLoader appCL) {
                        RVLogger.d(TAG, "UC onDexReady: "+appCL+"");
                    }

                    @Override
                    public void onNativeReady(File file) {
                        RVLogger.d(TAG, "UC onNativeReady: "+(file!=null?file.getAbsolutePath():""));
                    }

                    @Override
                    public void onInitStart(IRunningCoreInfo ctx) {
                        RVLogger.d(TAG, "UC init start: "+ctx+"");
                    }

                    @Override
                    public void onSuccess(IRunningCoreInfo ctx) {
                        // The host hook runs before the log line and the caller's callback. A null
                        // core info gives the callback an empty library path.
                        RVProxy.get(MRUCInitProxy.class).afterInitSuccess();
                        RVLogger.d(TAG, "UC onSuccess: "+ctx+"");
                        callback.onSuccess(ctx!=null ? ctx.libPath() : "", "uc kernel init success, coreType : "+ WebView.getCoreType());
                    }

                    @Override
                    public void onFailed(IRunningCoreInfo ctx) {
                        RVLogger.d(TAG, "UC onFailed: "+ctx+"");
                        // Resetting both flags lets a later init call start the engine again
                        // instead of returning early.
                        MRUCService.ucReady = false;
                        sUcInited = false;
                        // The callback gets null when there is no core info or no failure info.
                        UCKnownException e = ctx!=null && ctx.failedInfo()!=null ? ctx.failedInfo().exception() : null;
                        callback.onFailed(e, "init failed");
                    }
                })
                .start();
        // Measures only the time until start() returns.
        RVLogger.d(TAG, "setUpTask cost:" + (System.currentTimeMillis() - start));
        // Runs right after start() returns, whether or not success or failure has been reported
        // yet.
        RVProxy.get(MRUCInitProxy.class).afterInitUC();
    }

    /**
     * Resolves the key in this order: the cached value, then the key from MRUCInitProxy, then the
     * UCSDKAppKey entry in the application's manifest meta-data.
     */
    private static final String getUCKey() {
        if (!TextUtils.isEmpty(gUCKey)) {
            return gUCKey;
        }

        //如果UCSetup提供了UCKey，则优先使用
        String setupUcKey = RVProxy.get(MRUCInitProxy.class).getUCKey();
        if(!TextUtils.isEmpty(setupUcKey)) {
            gUCKey = setupUcKey;
            return gUCKey;
        }

        String ucsdkKey = "";
        Context context;
        try {
            context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        } catch (Throwable throwable) {
            RVLogger.w(TAG, "[getUCKey] get context exception = " + throwable.toString());
            // Returns an empty key without caching it, so the next call tries again.
            return ucsdkKey;
        }

        if (context == null) {
            RVLogger.w(TAG, "[getUCKey] context is null. ");
            return ucsdkKey;
        }

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo application = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = application.metaData;
            // A missing meta-data bundle throws here and ends in the catch, which returns an empty
            // key.
            Object value = metaData.get("UCSDKAppKey");
            if (value != null) {
                ucsdkKey = value.toString();
            }
            RVLogger.w(TAG, "[ucsdkKey] ucsdkKey empty = " + TextUtils.isEmpty(ucsdkKey));
            // An empty key is stored, but because the check at the top tests for empty, later
            // calls still look it up again.
            gUCKey = ucsdkKey;
            return ucsdkKey;
        } catch (Throwable e) {
            RVLogger.w("MpaasPropertiesUtil", "ucsdkKey get fail", e);
            return "";
        }
    }
}

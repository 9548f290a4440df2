/*
 * Answers environment queries for the kernel: the application, resources, top activity and version
 * come from the setup composer and the package manager, a few values are fixed constants, and most
 * optional ones return null or zero.
 */
package com.mpaas.mriver.integration.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.base.setup.MRSetupComposer;

import java.lang.ref.WeakReference;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class NebulaEnvironmentService implements RVEnvironmentService {
    @Override
    public String convertPlatform(String h5PaySDKPlatform) {
        String  _platform;
        // "1" maps to "AP", "2" to "TB", and any other value, including null, to null.
        if("1".equals(h5PaySDKPlatform))
            _platform="AP";
        else if("2".equals(h5PaySDKPlatform))
            _platform="TB";
        else
            _platform=null;
        return _platform;
    }

    @Nullable
    @Override
    public String extractAppIdFromUrl(String url) {
        // No app id is extracted from urls; null is returned for every input.
        return null;
    }

    @Override
    public String getAppCurrency() {
        return null;
    }

    @Override
    public String getAppExternalStoragePath() {
        return null;
    }

    @Override
    public String getAppGroup() {
        // Fixed group and name values, not read from any configuration.
        return "AriverApp";
    }

    @Override
    public String getAppLanguage() {
        return null;
    }

    @Override
    public int getAppLayoutDirection() {
        return 0;
    }

    @Override
    public String getAppName() {
        return "MP";
    }

    @Override
    public String getAppRegion() {
        return null;
    }

    @Override
    public Application getApplicationContext() {
        // The application object is kept by the setup composer; getResources and getProductVersion
        // both go through this method.
        return MRSetupComposer.current().getApplicationContext();
    }

    @Override
    public int getLpid() {
        return 0;
    }

    @Override
    public Resources getResources(@Nullable String appId) {
        // The appId is ignored, so every app receives the application's resources.
        return getApplicationContext().getResources();
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        // A fresh weak reference is made per call, so holding it does not keep the activity alive.
        return new WeakReference<>(MRSetupComposer.current().getTopActivity());
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public String getProductVersion() {
        try {
            // Reads the versionName of this package; a lookup failure is logged and yields null.
            return getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            RVLogger.e("Ariver", "getVersion error!", e);
        }
        return null;
    }

    @Override
    public boolean isBackgroundRunning() {
        // Always reported as running in the foreground.
        return false;
    }

    @Override
    public void openUrl(String url) {
    }

    @Override
    public String defaultPlatform() {
        return null;
    }
}

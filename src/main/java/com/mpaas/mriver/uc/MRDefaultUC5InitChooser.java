/*
 * Chooses where the UC WebView core's native library folder is and starts initialization with
 * MRDefaultUC5Setup as the setup class. getWebViewCoreSoPath first accepts the path that
 * MRUCServiceSetup provides. Failing that, it searches for libwebviewuc.so under the versioned
 * core directory, then under the whole uc directory inside the app's private h5container
 * directory.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;

import java.io.File;

public class MRDefaultUC5InitChooser implements MRUCInitChooserProxy {

    private static final String TAG = "MRDefaultUCInitChooser";

    @Override
    public int getUCInitMode() {
        return 0;
    }

    @Override
    public String getWebViewCoreSoPath() {
        try {
            Context hostContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            File baseDir = hostContext.getDir("h5container", Context.MODE_PRIVATE);
            File coreDir = new File(baseDir, "uc" + "/" + UcSdkConstants.UC_VERSION + "/so");
            // 获取 v8 so 路径
            File soDir = new File(coreDir, "/lib");
            // Default answer when no search finds the library; it is returned even if that
            // directory does not exist.
            String v8SoPath = soDir.getAbsolutePath();
            try {
                //优先依赖UCSetup提供，如果提供的不存在，则进行自验证
                String webViewSoPath = MRUCServiceSetup.getWebViewSoPath();
                // The path from the setup is accepted only when a lookup for libwebviewuc.so
                // inside it returns a non-empty path.
                if(!TextUtils.isEmpty(webViewSoPath) &&
                        !TextUtils.isEmpty(MRUCServiceSetup.getSpecialFilePath(new File(MRUCServiceSetup.getWebViewSoPath()), "libwebviewuc" + ".so", true))) {
                    RVLogger.d(TAG, "v8 so path:" + webViewSoPath);
                    return webViewSoPath;
                }
                RVLogger.d(TAG, "v8 so not exist, continue search soDir");
                File di = coreDir;
                String soFilePath = MRUCServiceSetup.getSpecialFilePath(di, "libwebviewuc" + ".so", true);
                if (!TextUtils.isEmpty(soFilePath)) {
                    File soFile = new File(soFilePath);
                    // The folder holding the found library is returned, not the file path itself.
                    v8SoPath = soFile.getParentFile().getAbsolutePath();
                } else {
                    RVLogger.d(TAG, "v8 so not exist, continue search h5container");
                    soFilePath = MRUCServiceSetup.getSpecialFilePath(new File(baseDir, "uc"), "libwebviewuc" + ".so", true);
                    if (!TextUtils.isEmpty(soFilePath)) {
                        File soFile = new File(soFilePath);
                        v8SoPath = soFile.getParentFile().getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                // A failure during the search still returns the default path. Only a failure while
                // getting the context or building the directories returns null.
                RVLogger.e(TAG, "catch exception ", e);
            }
            RVLogger.d(TAG, "getWebViewCoreSoPath : " + v8SoPath);
            return v8SoPath;
        } catch (Exception e) {
            RVLogger.e(TAG, "catch exception ", e);
            return null;
        }
    }

    @Override
    public boolean triggerInit(Context context, boolean isHardACEnabled, Bundle initExtras, int initMode,  MRUCInitCallback callback) {
        return MRUCServiceSetup.init(MRDefaultUC5Setup.class, isHardACEnabled, initExtras, initMode, callback);
    }

}

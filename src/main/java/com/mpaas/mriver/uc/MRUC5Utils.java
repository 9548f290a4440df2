/*
 * Finds the directory the UC engine core runs from, falling back to the extract directory of the
 * APK's inner compressed core, and returns its absolute path.
 */
package com.mpaas.mriver.uc;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.uc.webview.export.extension.U4Engine;

import java.io.File;

public class MRUC5Utils {
    public static final String TAG = MRUC5Utils.class.getSimpleName();

    public static String getWebSoPath() {
        // An empty string, never null, is returned when neither lookup produces a directory.
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File libFile = U4Engine.getRunningDir(application, false);
        if (libFile == null) {
            libFile = U4Engine.getExtractDir(application,U4Engine.getInnerCompressedFilePath(application));
        }
        if (libFile != null) {
            String libPath = libFile.getAbsolutePath();
            RVLogger.d(TAG, "getWebViewSoPath libPath: " + libPath);
            return libPath;
        } else {
            return "";
        }
    }
}

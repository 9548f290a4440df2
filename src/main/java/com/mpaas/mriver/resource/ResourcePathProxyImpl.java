/*
 * Places mini-app downloads and installed apps in two separate subdirectories of the app's
 * internal files directory, returning absolute paths built with the platform file separator.
 */
package com.mpaas.mriver.resource;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;

import java.io.File;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class ResourcePathProxyImpl implements MRResourcePathProxy {

    @Override
    public String getDownloadRootPath(Context context) {
        // Each call rebuilds the path string; nothing here creates the directory.
        return context.getFilesDir().getAbsolutePath() + File.separator + "MriverDownload";
    }

    @Override
    public String getInstallRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "MriverInstallApps";
    }

}

// Stand-in for the Ariver resource module's RVResourceManager: downloads and installs app packages.
package com.alibaba.ariver.resource.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager extends Proxiable {
    boolean isDownloaded(AppModel appModel);

    void downloadApp(AppModel appModel, boolean urgent, PackageDownloadCallback callback);

    void downloadApp(AppModel appModel, boolean urgent, PackageDownloadCallback callback, Bundle startParams);

    boolean isAvailable(AppModel appModel);

    void installApp(AppModel appModel, PackageInstallCallback callback);

    String getInstallPath(AppModel appModel);

    String getInstalledAppVersion(String appId);

    void deleteInstallStatus(String appId);

    void deleteDownloadPackage(AppModel appModel);
}

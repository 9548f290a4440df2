/*
 * A proxy that the host registers so the package manager can reach the network. It asks the
 * gateway for app and plugin information, filters an app answer, and starts package downloads. The
 * two info requests take the gateway URL as a parameter and return the answer as a string.
 */
package com.mpaas.mriver.resource.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.biz.appinfo.PackageReqContext;

import java.util.List;
import java.util.concurrent.Future;

/** The package manager's network: app and plugin info from the gateway, package downloads. */
public interface MRResourceNetworkProxy extends Proxiable {
    String requestPackageInfo(String gatewayUrl, AppReq request);

    @Deprecated
    String requestPluginInfo(String gatewayUrl, String appId, String version, AppInfoScene scene, Bundle startParams);

    AppRes filterAppRes(AppRes appRes);

    LegacyPluginInfoRes requestPluginInfos(List<UpdatePluginParam> updatePluginParams);

    /**
     * Returns a Future for the download. PackageDownloadManager calls this only for a URL that is
     * not already being downloaded.
     */
    Future<?> addDownload(PackageDownloadRequest request, PackageDownloadCallback callback);

    /**
     * Asks for the valid plugins of each listed app and returns them in a
     * LegacyValidPluginInfoRes.
     */
    LegacyValidPluginInfoRes getValidPluginInfo(List<String> appIds);

    String getGatewayUrl();

    PackageReqContext getPackageReqContext(String appId);
}

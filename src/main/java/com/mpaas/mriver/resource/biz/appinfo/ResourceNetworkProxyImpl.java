/*
 * Implements the mRiver resource network proxy on top of AppBizRpc and DownloadClient. App and
 * plugin queries go straight to AppBizRpc. The results come back either as fastjson strings or as
 * response models, and most wrap any exception in UpdateAppException. Package downloads are handed
 * to DownloadClient, with the request wrapped in PackageRequestInfo and the callback in
 * DownloadCallbackAdapter. There is no gateway URL, and app responses pass through unfiltered.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.biz.download.DownloadCallback;
import com.mpaas.mriver.resource.biz.download.DownloadClient;
import com.mpaas.mriver.resource.biz.download.DownloadRequestInfo;
import com.mpaas.mriver.resource.biz.rpc.AppBizRpc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public class ResourceNetworkProxyImpl implements MRResourceNetworkProxy {

    private AppBizRpc appInfoClient = new AppBizRpc();
    private DownloadClient downloadClient = new DownloadClient();

    @Override
    public String requestPackageInfo(@Nullable String gatewayUrl, AppReq request) {
        try {
            return JSON.toJSONString(appInfoClient.fetchAppRes(request));
        } catch (Exception e) {
            throw new UpdateAppException(e);
        }
    }

    @Nullable
    @Override
    @Deprecated
    public String requestPluginInfo(String gatewayUrl, String appId, String version, AppInfoScene scene, Bundle startParams) {
        Map<String, String> pluginIdToVersion = new HashMap<>(1);
        pluginIdToVersion.put(appId, version);
        try {
            return JSON.toJSONString(AppBizRpc.queryPluginsByMap(pluginIdToVersion));
        } catch (Exception e) {
            throw new UpdateAppException(e);
        }
    }

    @Override
    public AppRes filterAppRes(AppRes appRes) {
        return appRes;
    }

    @Nullable
    @Override
    public LegacyPluginInfoRes requestPluginInfos(List<UpdatePluginParam> updatePluginParams) {
        try {
            return AppBizRpc.queryUpdatePlugins(updatePluginParams);
        } catch (Exception e) {
            throw new UpdateAppException(e);
        }
    }

    @Nullable
    @Override
    public Future<?> addDownload(PackageDownloadRequest request, PackageDownloadCallback callback) {
        // The download is queued with adapted request and callback objects; null is returned, so
        // callers get no future to wait on or cancel.
        downloadClient.addDownload(new PackageRequestInfo(request), new DownloadCallbackAdapter(callback));
        return null;
    }

    @Nullable
    @Override
    public LegacyValidPluginInfoRes getValidPluginInfo(List<String> appIds) {
        // Unlike the other queries, this call is not wrapped in a try block, so its exceptions
        // propagate unchanged.
        return AppBizRpc.queryValidPlugins(appIds);
    }

    @Nullable
    @Override
    public String getGatewayUrl() {
        return null;
    }

    @Override
    public PackageReqContext getPackageReqContext(String appId) {
        return new PackageReqContext();
    }

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
    public final class DownloadCallbackAdapter extends DownloadCallback {
        private PackageDownloadCallback callback;

        private DownloadCallbackAdapter(PackageDownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(@Nullable DownloadRequestInfo request, String filePath) {
            if (request != null) {
                callback.onFinish(request.getDownloadUrl());
            }
        }

        @Override
        public void onFailed(@Nullable DownloadRequestInfo request, int code, String reason) {
            String downloadUrl = request != null ? request.getDownloadUrl() : "";
            callback.onFailed(downloadUrl, code, reason);
        }
    }

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
    public final class PackageRequestInfo extends DownloadRequestInfo {
        private PackageDownloadRequest request;

        private PackageRequestInfo(PackageDownloadRequest request) {
            this.request = request;
        }

        @Override
        public String getFileName() {
            return this.request.getFileName();
        }

        @Override
        public String getDownloadUrl() {
            return this.request.getDownloadUrl();
        }

        @Override
        public String getAppId() {
            return this.request.getAppId();
        }

        @Override
        public String getVersion() {
            return this.request.getVersion();
        }
    }

}

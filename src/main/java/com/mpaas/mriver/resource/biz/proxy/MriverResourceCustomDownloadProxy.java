/*
 * Adjusts resource downloads for the river resource layer. Before a download, openType and nbsn
 * are copied from the package parameters into the request. For the download URL, when the
 * "mriver_custom_download_config" prefix is configured and the package is opened with type "A" or
 * "B" or has nbsn "DEBUG", everything before the host app id in the URL is replaced by that
 * prefix. Returning null leaves the URL unchanged.
 */
package com.mpaas.mriver.resource.biz.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.alipay.mobile.common.transport.utils.MpaasPropertiesUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 资源的自定义下载代理
 *
 *
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
@Keep
public class MriverResourceCustomDownloadProxy implements RVResourceDownloadProxy {
    private static final String TAG = "ResourceCustomDownloadProxy";
    /**
     * 针对资源下载前参数做统一处理
     *
     * @param packageParam    请求的附加参数
     * @param downloadRequest 下载这个请求
     */
    @Override
    public void checkBundleParamsBeforeDownload(Bundle packageParam, Bundle downloadRequest) {
        // With either bundle missing there is nothing to copy, so the request is left as it is.
        if (packageParam == null || downloadRequest == null) {
            return;
        }
        String openType = BundleUtils.getString(packageParam, "openType");
        if (!TextUtils.isEmpty(openType)) {
            downloadRequest.putString("openType", openType);
        }
        String nbsn = BundleUtils.getString(packageParam, "nbsn");
        if (!TextUtils.isEmpty(nbsn)) {
            downloadRequest.putString("nbsn", nbsn);
        }
    }
    
    /**
     * 针对资源下载地址统一处理，将地址中 appId 之前的部分替换为配置的下载前缀
     *
     * @param packageInfo packageInfo
     * @param downloadUrl 结合appId&version计算后下载https地址
     * @param https       是否https
     * @return 替换后的下载地址，不替换时返回 null
     */
    @Override
    public String checkDownloadUrl(Bundle packageInfo, String downloadUrl, boolean https) {
        if (packageInfo != null) {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            // The config value is used as the new URL prefix as is; when it is absent or empty, no
            // rewrite happens.
            String config = configService.getConfig("mriver_custom_download_config", null);
            if (!TextUtils.isEmpty(config)) {
                String openType = BundleUtils.getString(packageInfo, "openType");
                boolean check = TextUtils.equals(openType, "A") || TextUtils.equals(openType, "B");
                // nbsn 为 DEBUG 时同样替换
                if (!check && TextUtils.equals("DEBUG", BundleUtils.getString(packageInfo, "nbsn"))) {
                    check = true;
                }
                if (check) {
                    RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                    // The id searched for is the host application's id from its properties, not
                    // the id of the package being downloaded.
                    String appId = MpaasPropertiesUtil.getAppId(environmentService.getApplicationContext());
                    if (!TextUtils.isEmpty(appId)) {
                        int startIndex = downloadUrl.indexOf(appId);
                        RVLogger.d(TAG, "getDownloadUrl: startIndex" + startIndex);
                        // Example: prefix "P", url "X/abc/1.0" and app id "abc" give "P" +
                        // "abc/1.0" = "Pabc/1.0". A result of 0 (the url starts with the id) or -1
                        // (not found) skips the rewrite, and the first occurrence is used.
                        if (startIndex > 0) {
                            StringBuilder sb = new StringBuilder(config).append(downloadUrl.substring(startIndex));
                            String newDownloadUrl = sb.toString();
                            RVLogger.d(TAG, "getDownloadUrl: newDownloadUrl=" + newDownloadUrl);
                            return newDownloadUrl;
                        }
                    }
                }
            }
        }
        // Null tells the caller to keep the original download URL.
        return null;
    }
}

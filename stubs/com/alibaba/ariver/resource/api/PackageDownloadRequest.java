// Stand-in for the Ariver resource module's PackageDownloadRequest: which package to fetch, and
// where to put it.
package com.alibaba.ariver.resource.api;

import android.os.Bundle;

public class PackageDownloadRequest {
    private String appId;
    private String version;
    private String downloadUrl;
    private boolean urgentResource;
    private String fileName;
    private String filePath;
    private final Bundle requestParam = new Bundle();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isUrgentResource() {
        return urgentResource;
    }

    public void setIsUrgentResource(boolean urgentResource) {
        this.urgentResource = urgentResource;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bundle getRequestParam() {
        return requestParam;
    }
}

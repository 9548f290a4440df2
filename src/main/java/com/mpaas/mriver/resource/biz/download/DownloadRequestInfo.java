package com.mpaas.mriver.resource.biz.download;

/** A file to download: its URL and the name it is kept under in the download folder. */
public abstract class DownloadRequestInfo {
    public abstract String getFileName();

    public abstract String getDownloadUrl();

    public abstract String getAppId();

    public abstract String getVersion();
}

/*
 * Reports how a download ended: the request, plus either the saved file path or a code and a
 * reason.
 */
package com.mpaas.mriver.resource.biz.download;

/** The end of a download. */
public abstract class DownloadCallback {
    public abstract void onFinish(DownloadRequestInfo request, String filePath);

    public abstract void onFailed(DownloadRequestInfo request, int code, String reason);
}

// Stand-in for mriver's APDownloadListener: a page asks to download a file.
package com.mpaas.mriver.nebula.api.webview;

public interface APDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}

// Stand-in for the Ariver resource module's PackageDownloadCallback: the end of a package download.
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {
    /** The package is at savePath (null when it had been downloaded before). */
    void onFinish(String savePath);

    void onFailed(String url, int errorCode, String errorMsg);
}

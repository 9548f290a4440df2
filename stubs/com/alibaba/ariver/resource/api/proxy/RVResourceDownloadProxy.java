// Stand-in for the Ariver resource module's RVResourceDownloadProxy: the host's say on a package's
// download (its request params and its URL).
package com.alibaba.ariver.resource.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVResourceDownloadProxy extends Proxiable {
    void checkBundleParamsBeforeDownload(Bundle packageParam, Bundle downloadRequest);

    /** The URL to download from instead, or null to keep downloadUrl. */
    String checkDownloadUrl(Bundle packageInfo, String downloadUrl, boolean https);
}

// Stand-in for mPaaS multimedia's APImageDownloadRsp: the image loaded (or not), by source.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageDownloadRsp {
    private final String sourcePath;

    public APImageDownloadRsp(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}

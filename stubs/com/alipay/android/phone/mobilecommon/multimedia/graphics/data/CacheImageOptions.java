// Stand-in for mPaaS multimedia's CacheImageOptions: where and at what size an image is cached.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class CacheImageOptions {
    public int width;
    public int height;
    public CutScaleType cutScaleType;
    private boolean cacheInMem;
    private boolean cacheInDisk;

    public void setCacheInMem(boolean cacheInMem) {
        this.cacheInMem = cacheInMem;
    }

    public boolean isCacheInMem() {
        return cacheInMem;
    }

    public void setCacheInDisk(boolean cacheInDisk) {
        this.cacheInDisk = cacheInDisk;
    }
}

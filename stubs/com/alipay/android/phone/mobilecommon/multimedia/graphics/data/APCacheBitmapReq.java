// Stand-in for mPaaS multimedia's APCacheBitmapReq: a cached image asked for by key, fitted to a size.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APCacheBitmapReq {
    public final String key;
    public int width;
    public int height;
    public CutScaleType cutScaleType;
    public String businessId;
    public boolean loadFromDiskCache;

    public APCacheBitmapReq(String key) {
        this.key = key;
    }
}

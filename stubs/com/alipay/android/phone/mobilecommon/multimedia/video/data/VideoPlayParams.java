// Stand-in for mPaaS multimedia's VideoPlayParams: how a short-video view loads its video.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class VideoPlayParams {
    public static final int TYPE_URL = 0;
    public static final int TYPE_LAZY = 1;
    public int mType = TYPE_URL;
}

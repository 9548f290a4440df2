// Stand-in for mPaaS multimedia's Size.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

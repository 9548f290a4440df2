// Stand-in for mPaaS multimedia's CutScaleType: how an image is fitted to a size.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public enum CutScaleType {
    KEEP_RATIO, CENTER_CROP
}

/*
 * Lists image scale modes, each with a fixed int code from 0 to 4 read through getValue, and maps
 * each mode to the media library's CutScaleType.
 */
package com.mpaas.multimedia.adapter.api.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

public enum MPImageDisplayOptions$ScaleType {
    NONE(0),
    KEEP_RATIO(1),
    CENTER_CROP(2),
    EXACTLY_STRETCHED(3),
    SCALE_AUTO_LIMIT(4);
    
    private int value;

    private MPImageDisplayOptions$ScaleType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * NONE maps to CutScaleType.NONE_SAFE rather than a constant of the same name, and
     * SCALE_AUTO_LIMIT reaches its match through the default branch.
     */
    public final CutScaleType toCutScaleType() {
        switch (this) {
            case NONE:
                return CutScaleType.NONE_SAFE;
            case KEEP_RATIO:
                return CutScaleType.KEEP_RATIO;
            case CENTER_CROP:
                return CutScaleType.CENTER_CROP;
            case EXACTLY_STRETCHED:
                return CutScaleType.EXACTLY_STRETCHED;
            default:
                return CutScaleType.SCALE_AUTO_LIMIT;
        }
    }
}

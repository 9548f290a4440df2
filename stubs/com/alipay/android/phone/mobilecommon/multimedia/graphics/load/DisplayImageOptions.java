// Stand-in for mPaaS multimedia's DisplayImageOptions: size, fitting, memory caching and displayer
// of an image load.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

public class DisplayImageOptions {
    public final APDisplayer displayer;
    public final int width;
    public final int height;
    public final boolean cacheInMem;
    public final CutScaleType scaleType;

    private DisplayImageOptions(Builder b) {
        displayer = b.displayer;
        width = b.width;
        height = b.height;
        cacheInMem = b.cacheInMem;
        scaleType = b.scaleType;
    }

    public static class Builder {
        private APDisplayer displayer;
        private int width;
        private int height;
        private boolean cacheInMem = true;
        private CutScaleType scaleType = CutScaleType.KEEP_RATIO;

        public Builder cacheInMem(boolean cacheInMem) {
            this.cacheInMem = cacheInMem;
            return this;
        }

        public Builder imageScaleType(CutScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder displayer(APDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}

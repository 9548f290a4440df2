// Stand-in for mPaaS multimedia's DisplayImageOptions: size and displayer of an image load.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;

public class DisplayImageOptions {
    public final APDisplayer displayer;
    public final int width;
    public final int height;

    private DisplayImageOptions(Builder b) {
        displayer = b.displayer;
        width = b.width;
        height = b.height;
    }

    public static class Builder {
        private APDisplayer displayer;
        private int width;
        private int height;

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

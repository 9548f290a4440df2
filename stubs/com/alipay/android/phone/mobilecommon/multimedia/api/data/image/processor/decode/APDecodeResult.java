// Stand-in for mPaaS multimedia's APDecodeResult: a decoded image, or none.
package com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode;

import android.graphics.Bitmap;

public class APDecodeResult {
    public Bitmap bitmap;

    public boolean isSuccess() {
        return bitmap != null;
    }
}

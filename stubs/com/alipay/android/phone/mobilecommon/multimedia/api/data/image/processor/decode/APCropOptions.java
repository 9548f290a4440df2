// Stand-in for mPaaS multimedia's APCropOptions: the size an image is cut to.
package com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;

public class APCropOptions {
    public Size cutSize;
}

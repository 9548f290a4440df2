// Stand-in for the Ariver kernel's ImageUtil.
package com.alibaba.ariver.kernel.common.utils;

import android.graphics.Bitmap;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

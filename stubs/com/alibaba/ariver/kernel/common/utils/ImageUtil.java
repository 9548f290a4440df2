// Stand-in for the Ariver kernel's ImageUtil.
package com.alibaba.ariver.kernel.common.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bytes of base64 image data, with or without a "data:image/...;base64," head; null when it isn't base64. */
    public static InputStream base64ToInputStream(String data) {
        if (data == null) {
            return null;
        }
        int comma = data.startsWith("data:") ? data.indexOf(',') : -1;
        try {
            return new ByteArrayInputStream(Base64.decode(data.substring(comma + 1), Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

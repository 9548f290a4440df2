// Stand-in for mriver's H5ImageUtil: loads an image from a URL (or a local file) off the main
// thread and hands it to the listener on the main thread (null when it can't be read).
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;

import java.io.InputStream;
import java.net.URL;

public final class H5ImageUtil {
    private H5ImageUtil() {
    }

    public static void loadImage(final String url, String appId, final H5ImageListener listener) {
        ExecutorUtils.execute(ExecutorType.IO, () -> {
            Bitmap bitmap = null;
            try (InputStream in = url.startsWith("/") ? new java.io.FileInputStream(url) : new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // No image.
            }
            final Bitmap result = bitmap;
            ExecutorUtils.runOnMain(() -> listener.onImage(result));
        });
    }
}

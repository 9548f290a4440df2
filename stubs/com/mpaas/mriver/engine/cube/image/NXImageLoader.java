// Stand-in for mriver's NXImageLoader: the image loader of native-render pages.
package com.mpaas.mriver.engine.cube.image;

import android.graphics.Bitmap;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.io.InputStream;
import java.util.Map;

public interface NXImageLoader extends Proxiable {
    /** Starts a load; the answer is its task id. */
    String loadImage(String url, int width, int height, Map<String, Object> params, NXLoadImageListener listener);

    String loadImage(NXImageLoadParams params, NXLoadImageListener listener);

    void cancel(String taskId);

    Bitmap getAhpBitmap(InputStream inputStream, int outWidth, int outHeight);

    Bitmap getCacheBitmap(String key, int width, int height);

    void saveCacheBitmap(String key, Bitmap bitmap, int width, int height);
}

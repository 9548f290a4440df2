/*
 * Plain holder of image-loading settings in public fields, with no defaults or checks: ints start
 * at 0 and references at null.
 */
package com.wellatra.library.groups.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;

public final class ImageLoaderConfig {
    public Context context;
    public Bitmap.Config bitmapConfig;
    public int width;
    public int height;
    public ImageLoaderMarker marker;//标记
    public int memoryCacheSize;
    public int diskCacheSize;
}

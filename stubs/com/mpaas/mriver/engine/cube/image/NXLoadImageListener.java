// Stand-in for mriver's NXLoadImageListener: an image load's end.
package com.mpaas.mriver.engine.cube.image;

import android.graphics.Bitmap;

public interface NXLoadImageListener {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Exception e);
}

// Stand-in for the AntCube engine's ICKImageHandler: the host loads the images of native-render pages.
package com.antfin.cube.platform.handler;

import android.graphics.Bitmap;

import java.util.Map;

public interface ICKImageHandler {
    /** The end of an image load. */
    interface LoadImageListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Exception e);
    }

    /** Starts a load; the answer is its task id. */
    String loadImage(String url, int width, int height, Map<String, Object> params, LoadImageListener listener);

    void cancel(String taskId);
}

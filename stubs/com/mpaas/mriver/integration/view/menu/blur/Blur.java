// Stand-in for mriver's Blur: blurs a bitmap by scaling it down by the sampling factor and back up
// (bilinear), then tints it with the factor's colour.
package com.mpaas.mriver.integration.view.menu.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class Blur {
    private Blur() {
    }

    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        int sampling = Math.max(1, factor.sampling);
        int width = factor.width > 0 ? factor.width : source.getWidth();
        int height = factor.height > 0 ? factor.height : source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / sampling), Math.max(1, height / sampling), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(blurred).drawColor(factor.color);
        return blurred;
    }
}

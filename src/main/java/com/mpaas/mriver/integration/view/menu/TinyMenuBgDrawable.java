/*
 * Draws the src rectangle of a given bitmap scaled into the dst rectangle of the canvas, so the
 * menu background shows that cut of the picture. Alpha and color filter go to the one paint and
 * apply from the next draw.
 */
package com.mpaas.mriver.integration.view.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The menu's background: a part of the (blurred) screenshot, the source rectangle, drawn into the
 * destination rectangle.
 */
public class TinyMenuBgDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Rect src;
    private final Rect dst;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the source and destination sizes differ.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TinyMenuBgDrawable(Bitmap bitmap, int srcLeft, int srcTop, int srcRight, int srcBottom,
                              int dstLeft, int dstTop, int dstRight, int dstBottom) {
        this.bitmap = bitmap;
        this.src = new Rect(srcLeft, srcTop, srcRight, srcBottom);
        this.dst = new Rect(dstLeft, dstTop, dstRight, dstBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawable's own bounds are not read here; dst alone decides where the cut lands.
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap holds, so views behind it are still
        // drawn.
        return PixelFormat.TRANSLUCENT;
    }
}

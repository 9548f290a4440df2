/*
 * Draws a bitmap into a rectangle of an SVG view using the Fresco image pipeline. draw checks the
 * bitmap memory cache and, on a hit, paints at once through b; on a miss it sets j and starts an
 * async fetch. b and getPath both take their rectangle from c, which resolves a, b_3, c and d and
 * falls back to the natural size held in f and g_2.
 */
package com.horcrux.svg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.imagehelper.ImageSource

import java.util.concurrent.atomic.AtomicBoolean

class a0_2(context: ThemedReactContext) : RenderableView(context) {
    @JvmField
    var a: s0? = null
    @JvmField
    var b_3: s0? = null
    @JvmField
    var c: s0? = null
    @JvmField
    var d: s0? = null
    @JvmField
    var e_2: String? = null
    @JvmField
    var f = 0
    @JvmField
    var g_2 = 0
    @JvmField
    var h: String? = null
    @JvmField
    var i = 0
    /**
     * Set once an async fetch has been started; while it is true, draw does nothing, so repeated
     * draws start no further fetches.
     */
    @JvmField
    val j = AtomicBoolean(false)

    fun b(canvas: Canvas, paint: Paint, bitmap: Bitmap, opacity: Float) {
        // A zero width or height means the natural size is unknown, so the bitmap's own size is
        // taken; a 64x32 bitmap gives f=64 and g_2=32.
        if (f == 0 || g_2 == 0) {
            f = bitmap.width
            g_2 = bitmap.height
        }
        val rect = c()
        val vbRect = RectF(0f, 0f, f.toFloat(), g_2.toFloat())
        // vbRect spans the natural size, and the matrix g0.e builds from it, the target rect, h
        // and i maps it in place onto its drawn position.
        val transform = g0.e(vbRect, rect, h, i)
        transform.mapRect(vbRect)
        canvas.clipPath(getPath(canvas, paint))
        val clipPath = getClipPath(canvas, paint)
        if (clipPath != null) {
            canvas.clipPath(clipPath)
        }
        val bitmapPaint = Paint()
        // Opacity is scaled to an 8-bit alpha, so 0.5 gives 127 after truncation.
        bitmapPaint.alpha = (opacity * 255f).toInt()
        canvas.drawBitmap(bitmap, null, vbRect, bitmapPaint)
        mCTM.mapRect(vbRect)
        setClientRect(vbRect)
    }

    fun c(): RectF {
        val x = relativeOnWidth(a)
        val y = relativeOnHeight(b_3)
        var width = relativeOnWidth(c)
        var height = relativeOnHeight(d)
        // Fall back to the bitmap's own size when no explicit size is set
        if (width == 0.0) {
            width = (f * mScale).toDouble()
        }
        if (height == 0.0) {
            height = (g_2 * mScale).toDouble()
        }
        return RectF(x.toFloat(), y.toFloat(), (x + width).toFloat(), (y + height).toFloat())
    }

    override fun draw(canvas: Canvas, paint: Paint, opacity: Float) {
        if (!j.get()) {
            val imagePipelineFactory = c4.l.p
            s2.g.d(imagePipelineFactory, "ImagePipelineFactory was not initialized!")
            val imagePipeline = imagePipelineFactory.e()
            val imageSource = ImageSource(mContext, e_2)
            val imageUri = imageSource.uri
            val imageRequest = ImageRequest.fromUri(imageUri)
            // A hit is tested with a key from imagePipeline.h_2 and a lookup in imagePipeline.f;
            // the reference is closed in finally, so the check keeps no image open.
            val cachedImage = if (imageRequest == null) {
                false
            } else {
                val cacheKey = imagePipeline.h_2.d(imageRequest, null)
                val ref = imagePipeline.f.d(cacheKey)
                try {
                    CloseableReference.isValid(ref)
                } finally {
                    CloseableReference.closeSafely(ref)
                }
            }
            if (cachedImage) {
                val imageOpacity = opacity * mOpacity
                val dataSource = imagePipeline.a(imageRequest, mContext, ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE, null, null)
                try {
                    val imageReference = dataSource.result
                    if (imageReference != null) {
                        try {
                            val image = imageReference.get()
                            // Only h4.d_2 images are drawn; other kinds, or a null b_3, leave this
                            // frame blank.
                            if (image is h4.d_2) {
                                val bitmap = (image as h4.f).b_3
                                if (bitmap != null) {
                                    b(canvas, paint, bitmap, imageOpacity)
                                }
                            }
                        } catch (e: Exception) {
                            throw IllegalStateException(e)
                        } finally {
                            CloseableReference.closeSafely(imageReference)
                        }
                    }
                } catch (e: Exception) {
                    throw IllegalStateException(e)
                } finally {
                    dataSource.close()
                }
            } else {
                // j is set before the fetch starts, so draws made in the meantime do nothing; the
                // results go to z_2(this).
                j.set(true)
                imagePipeline.a(imageRequest, mContext, null, null, null).k(z_2(this), com.facebook.common.executors.e.b())
            }
        }
    }

    override fun getPath(canvas: Canvas, paint: Paint): Path {
        // A fresh Path is built on each call, so changes to a, b_3, c, d or the natural size show
        // up in the next clip.
        mPath = Path()
        val rect = c()
        mPath.addRect(rect, Path.Direction.CW)
        return mPath
    }
}

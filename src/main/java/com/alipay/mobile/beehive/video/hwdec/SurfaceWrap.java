/*
 * Turns a SurfaceTexture into a Surface that reports each new frame to native code. The
 * constructor registers a frame listener, and on every frame it calls notifyFrameAvailable with
 * the render context, width, height and rotation. The setters store those values, and the listener
 * reads them at callback time, so each frame carries whatever was set last. release calls the
 * platform release only when a config switch allows it.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

public class SurfaceWrap extends Surface {

    private long mRenderCtx = 0;
    private int mHeight;
    private int mWidth;
    private int mRotation;

    public SurfaceWrap(SurfaceTexture surfaceTexture) {
        super(surfaceTexture);
        String TAG = "MediacodecWrap";
        LogUtils.debug(TAG, "[SurfaceWrap]SurfaceWrap <init>, surfaceTexture=" + surfaceTexture);
        // A SurfaceTexture holds one frame listener, so this replaces any listener set on the
        // texture earlier.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                notifyFrameAvailable(mRenderCtx, mWidth, mHeight, mRotation);
            }
        });
    }

    /**
     * Writes the same field as SetRenderCtx, widening the int. Whichever runs last wins:
     * SetData(7) then SetRenderCtx(9) leaves 9.
     */
    public void SetData(int data){
        String TAG = "MediacodecWrap";
        LogUtils.debug(TAG, "[SurfaceWrap]setData, tag=" + data);
        this.mRenderCtx = data;
    }

    public void SetHeight(int height){
        String TAG = "MediacodecWrap";
        LogUtils.debug(TAG, "[SurfaceWrap]setHeight, height=" + height);
        this.mHeight = height;
    }

    public void SetRenderCtx(long ctx){
        String TAG = "MediacodecWrap";
        LogUtils.debug(TAG, "[SurfaceWrap]setRenderCtx, ctx=" + ctx);
        this.mRenderCtx = ctx;
    }

    public void SetRotation(int rotation){
        String TAG = "MediacodecWrap";
        LogUtils.debug(TAG, "[SurfaceWrap]setRotation, rotation=" + rotation);
        this.mRotation = rotation;
    }

    public void SetWidth(int width){
        String TAG = "MediacodecWrap";
        LogUtils.debug(TAG, "[SurfaceWrap]setWidth, width=" + width);
        this.mWidth = width;
    }

    /**
     * Declared native, so its JNI implementation must be loaded before the first frame arrives;
     * otherwise the callback throws UnsatisfiedLinkError.
     */
    public native void notifyFrameAvailable(long ctx, int width, int height, int rotation);

    @Override
    public String toString() {
        // Wraps Surface's own description so log lines show they come from this subclass.
        return "[SurfaceWrap]toString={" + super.toString() + "}";
    }

    @Override
    public void release() {
        String TAG = "MediacodecWrap";
        LogUtils.debug(TAG, "[SurfaceWrap] release() called");
        // super.release() runs only when ConfigUtils.getConfigBoolean returns true for this key. Otherwise the
        // surface is left unreleased.
        if (ConfigUtils.getConfigBoolean("beevideo_call_release_in_surfacewrap", true)) {
            LogUtils.debug(TAG, "[SurfaceWrap] release() called, really call super.release()");
            super.release();
        }
    }
}

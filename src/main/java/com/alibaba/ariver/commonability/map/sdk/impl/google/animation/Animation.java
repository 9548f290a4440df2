/*
 * Drives frame-stepped animations for a map node on the main thread. start posts the Runnable to a
 * shared main-looper Handler; each run computes progress as current step over step count, calls
 * the onStart and onAnimation hooks that subclasses override, and reposts itself every
 * DURATION_UNIT ms until the last step, where onStop detaches the holder and the end listener
 * fires. An animation with a master is never posted by itself, so something else must call run to
 * advance it. Once stopped, by stop or by finishing, the object cannot be started again.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class Animation<T> extends GoogleMapSDKNode<T> implements Runnable {

    private static final String TAG = "Animation";
    /**
     * Used both as the delay between frames and as the divisor that turns a duration into a step
     * count.
     */
    private static final int DURATION_UNIT = 16;
    /**
     * Static, so every animation shares one handler and all hooks and listeners run on the main
     * thread.
     */
    private static final Handler ANIMATION_HANDLER = new Handler(Looper.getMainLooper());
    protected IAnimation.IAnimationListener mListener;
    protected IMapSDKNode mHolder;
    protected long mDuration = DURATION_UNIT;
    protected Interpolator mInterpolator;
    protected float mProgress;
    /**
     * With the default of 1 step the animation draws two frames, progress 0 then 1, before ending.
     */
    protected int mStepCount = 1;
    protected int mCurrentStep;
    protected Animation mMaster;
    protected boolean mHasDuration;

    /**
     * One-way flag: nothing in this class resets it, which is what makes stop and onStop final.
     */
    protected boolean mStopped;
    protected boolean mRunning;

    public Animation() {
        super(null);
    }

    public void attach(IMapSDKNode node) {
        mHolder = node;
    }

    public void detach() {
        mHolder = null;
    }

    /**
     * Returns null when the holder is not a marker or has been detached, so subclass hooks must
     * handle null.
     */
    public IMarker getMarker() {
        if (mHolder instanceof IMarker) {
            return (IMarker) mHolder;
        }
        return null;
    }

    public Interpolator obtainInterpolator() {
        // Created lazily, so the default easing is used only when no interpolator was set before
        // the first frame.
        if (mInterpolator == null) {
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
        return mInterpolator;
    }

    public void onAnimation(float progress) {

    }

    public void onStart() {

    }

    /**
     * Sets the flags that end stepping and make later start calls no-ops, then drops the holder.
     */
    public void onStop() {
        mStopped = true;
        mRunning = false;
        detach();
    }

    @Override
    public void run() {
        RVLogger.d(TAG, "run: " + this.getClass() + "@" + hashCode());
        // Guards a run that was already dequeued or is called by a master after stop has taken
        // effect.
        if (mStopped) {
            return;
        }
        if (mCurrentStep == 0) {
            onStart();
            if (mListener != null) {
                mListener.onAnimationStart();
            }
        }
        // Example: a 100 ms duration gives 6 steps, so steps 0 through 6 yield progress 0, 1/6 and
        // so on up to exactly 1, seven frames over roughly 96 ms.
        mProgress = mCurrentStep / (float) mStepCount;
        onAnimation(mProgress);
        // Once the last step is drawn the animation ends. onStop marks it stopped and detaches the
        // holder, and then the end listener fires.
        if (mCurrentStep == mStepCount) {
            onStop();
            if (mListener != null) {
                mListener.onAnimationEnd();
            }
        }
        // After onStop mRunning is false, so the finished animation is not reposted; a run called
        // before start draws a frame but never advances.
        if (mRunning && mCurrentStep < mStepCount) {
            mCurrentStep++;
            // animations driven by a master are stepped by it, not by the handler
            if (mMaster == null && mHolder != null) {
                ANIMATION_HANDLER.postDelayed(this, DURATION_UNIT);
            }
        }
    }

    public void setAnimationListener(IAnimation.IAnimationListener animationListener) {
        mListener = animationListener;
    }

    public void setDuration(long duration) {
        mHasDuration = true;
        mDuration = duration;
        // Example: 100 ms gives floor(6.25) = 6 steps, while 0, 10 or a negative duration all fall
        // to the minimum of 1.
        mStepCount = Math.max(1, (int) Math.floor(duration / (float) DURATION_UNIT));
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setMaster(Animation master) {
        mMaster = master;
    }

    /**
     * Repeated calls are ignored, and a stopped or finished animation cannot be restarted.
     */
    public void start() {
        if (mStopped) {
            return;
        }
        if (mRunning) {
            return;
        }
        mRunning = true;
        if (mMaster == null) {
            ANIMATION_HANDLER.postDelayed(this, DURATION_UNIT);
        }
    }

    public void stop() {
        if (mStopped) {
            return;
        }
        // Stopping before start is a no-op, so a later start still runs; stop does not call
        // onStop, detach the holder or fire the end listener.
        if (!mRunning) {
            return;
        }
        mStopped = true;
        ANIMATION_HANDLER.removeCallbacks(this);
        mRunning = false;
    }


}

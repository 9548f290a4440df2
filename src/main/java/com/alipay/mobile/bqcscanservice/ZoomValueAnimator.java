/*
 * Moves a zoom value in a straight line from a start value by a delta over a set duration, and
 * reports each step to a listener. A caller gets an instance from the factory, which refuses
 * threads without a Looper, and may set the duration and listener through chained setters. start
 * then runs a platform ValueAnimator from 0 to 1 and maps each of its values onto that range.
 */
package com.alipay.mobile.bqcscanservice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Looper;

/**
 * 可视化的焦距动画类
 */
public class ZoomValueAnimator {

    private float startValue;
    private float valueDelta;
    /**
     * Milliseconds. start reads this when it builds its animator, so a change made after start
     * does not affect an animation already running.
     */
    private long duration = 300;
    
    private ZoomValueAnimatorListener listener;

    private ZoomValueAnimator setRange(float start, float delta) {
        this.startValue = start;
        this.valueDelta = delta;
        return this;
    }

    public static ZoomValueAnimator createZoomValueAnimator(float start, float delta) {
        // A ValueAnimator can only run on a Looper thread, so callers must handle a null result
        // here rather than crash later in start.
        if (Looper.myLooper() == null) {
            return null;
        }
        return new ZoomValueAnimator().setRange(start, delta);
    }

    public ZoomValueAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ZoomValueAnimator setZoomValueAnimatorListener(ZoomValueAnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float t = (float) animation.getAnimatedValue();
                // Linear mapping: with start 1.0, delta 2.0 and an animated value of 0.5, the
                // listener receives 2.0. A negative delta zooms out.
                float currValue = startValue + valueDelta * t;
                if (null != listener) {
                    listener.onAnimationUpdate(currValue);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != listener) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != listener) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The animator is not kept in a field, so nothing here can cancel it, and each call to
        // start runs a separate animation.
        animator.start();
    }

    public interface ZoomValueAnimatorListener {

        /**
         * 动画更新值
         *
         * @param currValue
         */
        void onAnimationUpdate(float currValue);

        /**
         * 动画开始
         */
        void onAnimationStart();

        /**
         * 动画结束
         */
        void onAnimationEnd();
    }
}

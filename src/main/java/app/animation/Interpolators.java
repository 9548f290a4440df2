/*
 * Holds one instance of each platform interpolator kind, each built with its default settings.
 * Timings that reuse these instances hold the very same object, so MotionTiming.equals finds them
 * equal.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * The shared interpolator instances that MotionSpec puts in place of the platform ones.
 */
public final class Interpolators {
    public static final TimeInterpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    public static final TimeInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Never instantiated; the fields are all there is to use.
     */
    private Interpolators() {
    }
}

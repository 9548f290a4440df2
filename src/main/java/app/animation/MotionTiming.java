package app.animation;

import android.animation.TimeInterpolator;

import java.util.Objects;

/**
 * One property's timing in a MotionSpec. Equal when every field is equal; MotionSpec swaps the
 * platform interpolators for the shared ones in Interpolators, so those compare equal too.
 */
public final class MotionTiming {
    public long delay;
    public long duration;
    public TimeInterpolator interpolator;
    public int repeatCount;
    public int repeatMode;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionTiming)) {
            return false;
        }
        MotionTiming that = (MotionTiming) obj;
        return delay == that.delay && duration == that.duration && repeatCount == that.repeatCount
                && repeatMode == that.repeatMode && Objects.equals(interpolator, that.interpolator);
    }

    @Override
    public int hashCode() {
        return Objects.hash(delay, duration, interpolator, repeatCount, repeatMode);
    }
}

/*
 * Turns an inflated animator resource into per-property timing and value records. fromResource
 * loads the resource and flattens it to a list, and fromAnimators reads each ObjectAnimator's
 * values, delay, duration, interpolator and repeat settings into two maps keyed by property name.
 * A failure inside fromResource becomes a logged warning and a null result. Equality and hashing
 * use only the timing map.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public final class MotionSpec {
    /**
     * Keyed by the animated property name; a later animator for the same property replaces the
     * earlier entry in both maps.
     */
    public final SimpleArrayMap<String, MotionTiming> timings = new SimpleArrayMap<>();
    public final SimpleArrayMap<String, PropertyValuesHolder[]> propertyValues = new SimpleArrayMap<>();

    public static MotionSpec fromResource(Context context, int resourceId) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, resourceId);
            // Only direct children of a set are read; a nested AnimatorSet child fails the
            // ObjectAnimator check in fromAnimators and is caught below.
            if (animator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            }
            if (animator == null) {
                return null;
            }
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(animator);
            return fromAnimators(animators);
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(resourceId), e);
            return null;
        }
    }

    public static MotionSpec fromAnimators(ArrayList<Animator> animators) {
        MotionSpec motionSpec = new MotionSpec();
        // An empty list yields a spec with both maps empty.
        int count = animators.size();
        for (int i = 0; i < count; i++) {
            Animator anim = animators.get(i);
            if (!(anim instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + anim);
            }
            ObjectAnimator objectAnim = (ObjectAnimator) anim;
            String propertyName = objectAnim.getPropertyName();
            PropertyValuesHolder[] valuesHolders = objectAnim.getValues();
            motionSpec.propertyValues.put(propertyName, valuesHolders);
            long startDelay = objectAnim.getStartDelay();
            long duration = objectAnim.getDuration();
            TimeInterpolator interpolator = objectAnim.getInterpolator();
            // A null or accelerate-decelerate interpolator becomes the shared
            // ACCELERATE_DECELERATE constant, and accelerate or decelerate ones their shared
            // constants; any other interpolator stays the animator's own instance.
            if ((interpolator instanceof AccelerateDecelerateInterpolator) || interpolator == null) {
                interpolator = Interpolators.ACCELERATE_DECELERATE_INTERPOLATOR;
            } else if (interpolator instanceof AccelerateInterpolator) {
                interpolator = Interpolators.ACCELERATE_INTERPOLATOR;
            } else if (interpolator instanceof DecelerateInterpolator) {
                interpolator = Interpolators.DECELERATE_INTERPOLATOR;
            }
            MotionTiming timing = new MotionTiming();
            // These defaults are overwritten below by the animator's own repeat count and mode, so
            // the stored values come from the animator.
            timing.repeatCount = 0;
            timing.repeatMode = 1;
            timing.delay = startDelay;
            timing.duration = duration;
            timing.interpolator = interpolator;
            timing.repeatCount = objectAnim.getRepeatCount();
            timing.repeatMode = objectAnim.getRepeatMode();
            motionSpec.timings.put(propertyName, timing);
        }
        return motionSpec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionSpec)) {
            return false;
        }
        MotionSpec that = (MotionSpec) obj;
        // propertyValues is not compared, so specs with equal timings are equal even when their
        // value holders differ; hashCode follows the same rule.
        return this.timings.equals(that.timings);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        // The identity hash in hex tells apart instances whose timings print the same.
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}

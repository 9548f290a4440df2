/*
 * When an animation ends, copies two values from the DraweeTransition onto the o_2 drawable at
 * index 2 of the view's hierarchy: an r_2 value into its field a, then, if the transition supplies
 * one, a PointF into its field c. Each write happens only when ObjectUtil.equal reports a
 * difference, and each is followed by h() and invalidateSelf() on that drawable.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;

import com.facebook.drawee.drawable.o_2;
import com.facebook.drawee.drawable.r_2;
import com.facebook.drawee.view.DraweeTransition;

import hierarchy.DraweeHierarchyImpl;
import util.ObjectUtil;

public final class TransitionEndListener extends AnimatorListenerAdapter {

    public final DraweeTransition transition;

    public final TransitionDraweeView view;

    public TransitionEndListener(DraweeTransition trasnition, TransitionDraweeView view) {
        this.transition = trasnition;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        // Apply the transition's target scale type to the actual image layer
        DraweeHierarchyImpl hierarchy = (DraweeHierarchyImpl) view.getHierarchy();
        r_2 scaleType = DraweeTransition.b(transition);
        o_2 scaleTypeDrawable = hierarchy.getScaleTypeDrawable(2);
        if (!ObjectUtil.equal(scaleTypeDrawable.a, scaleType)) {
            scaleTypeDrawable.a = scaleType;
            // Field b is reset to null together with the change to a.
            scaleTypeDrawable.b = null;
            scaleTypeDrawable.h();
            scaleTypeDrawable.invalidateSelf();
        }
        // Apply the target focus point, if the transition has one
        if (DraweeTransition.a(transition) != null) {
            DraweeHierarchyImpl focusHierarchy = (DraweeHierarchyImpl) view.getHierarchy();
            PointF focusPoint = DraweeTransition.a(transition);
            o_2 focusDrawable = focusHierarchy.getScaleTypeDrawable(2);
            if (!ObjectUtil.equal(focusDrawable.c, focusPoint)) {
                if (focusPoint == null) {
                    focusDrawable.c = null;
                } else {
                    // The drawable keeps its own PointF and copies the coordinates into it with
                    // set, so it holds no reference to the transition's point.
                    if (focusDrawable.c == null) {
                        focusDrawable.c = new PointF();
                    }
                    focusDrawable.c.set(focusPoint);
                }
                focusDrawable.h();
                focusDrawable.invalidateSelf();
            }
        }
    }
}

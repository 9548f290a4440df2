// Stand-in for the Ariver map module's IAnimation: an animation of a map object.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

import android.view.animation.Interpolator;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IAnimation<T> extends IMapSDKNode<T> {
    void setAnimationListener(IAnimationListener listener);

    void setDuration(long duration);

    void setInterpolator(Interpolator interpolator);

    interface IAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}

/*
 * Moves a marker from the position it has at the first frame to a fixed target, mixing latitude
 * and longitude linearly by the interpolated progress on each frame.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.animation;

import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.LatLngImpl;
import com.google.android.gms.maps.model.LatLng;

public class TranslateAnimation extends Animation<Object> implements ITranslateAnimation<Object> {

    protected ILatLng<LatLng> mTarget;
    protected double mStartLatitude;
    protected double mStartLongitude;

    public TranslateAnimation(ILatLng<LatLng> target) {
        mTarget = target;
    }

    @Override
    public void onAnimation(float progress) {
        IMarker marker = getMarker();
        if (marker == null) {
            return;
        }
        float interpolation = obtainInterpolator().getInterpolation(progress);
        // Example: start 10, target 20 and interpolation 0.5 give 10 + 10 × 0.5 = 15; the default
        // easing returns exactly 0.5 at progress 0.5.
        double latitude = (mTarget.latitude() - mStartLatitude) * interpolation + mStartLatitude;
        double longitude = (mTarget.longitude() - mStartLongitude) * interpolation + mStartLongitude;
        marker.setPosition(new LatLngImpl(latitude, longitude));
    }

    @Override
    public void onStart() {
        IMarker marker = getMarker();
        // The start point is read on the first frame, not at construction; the cast expects the
        // marker's position to wrap a Google LatLng, and a missing position makes the move begin
        // from 0, 0.
        ILatLng<LatLng> start = marker != null ? (ILatLng<LatLng>) marker.getPosition() : null;
        mStartLatitude = start != null ? start.latitude() : 0;
        mStartLongitude = start != null ? start.longitude() : 0;
    }
}

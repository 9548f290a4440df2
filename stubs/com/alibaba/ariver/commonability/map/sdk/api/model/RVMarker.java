// Stand-in for the Ariver map module's RVMarker: a marker on the map (position, icon, title,
// snippet) until removed. Moving it animates through the map SDK's marker animation on Google
// maps; the other SDKs' stand-ins put it there at once.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.google.animation.TranslateAnimation;

public class RVMarker {
    private final RVAMap map;
    private final RVMarkerOptions options;
    private final IMarker<RVMarker> sdkMarker;
    private ILatLng position;
    private boolean removed;

    public RVMarker(RVAMap map, RVMarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.position == null ? null : options.position.getSDKNode();
        this.sdkMarker = new IMarker<RVMarker>() {
            @Override
            public RVMarker getSDKNode() {
                return RVMarker.this;
            }

            @Override
            public ILatLng getPosition() {
                return position;
            }

            @Override
            public void setPosition(ILatLng latLng) {
                position = latLng;
            }
        };
    }

    public RVLatLng getPosition() {
        return position == null ? null : new RVLatLng(map, position.latitude(), position.longitude());
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Moves the marker to target in duration ms. */
    public void translateTo(RVLatLng target, long duration, IAnimation.IAnimationListener listener) {
        if (map.isGoogleMap()) {
            TranslateAnimation animation = new TranslateAnimation(target.getSDKNode());
            animation.setDuration(duration);
            animation.setAnimationListener(listener);
            animation.attach(sdkMarker);
            animation.start();
            return;
        }
        if (listener != null) {
            listener.onAnimationStart();
        }
        position = target.getSDKNode();
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    @Override
    public String toString() {
        return "marker " + (options.icon == null ? "" : options.icon.name + " ") + "at " + getPosition()
                + (options.title == null ? "" : " \"" + options.title + "\"")
                + (options.snippet == null || options.snippet.isEmpty() ? "" : " (" + options.snippet + ")");
    }
}

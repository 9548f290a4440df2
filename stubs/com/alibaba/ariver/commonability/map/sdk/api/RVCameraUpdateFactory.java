// Stand-in for the Ariver map module's RVCameraUpdateFactory.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;

public class RVCameraUpdateFactory {
    private RVCameraUpdateFactory() {
    }

    /** Shows the bounds with the given padding (left, right, top, bottom) in pixels. */
    public static RVCameraUpdate newLatLngBoundsRect(RVLatLngBounds bounds, int left, int right, int top, int bottom) {
        return new RVCameraUpdate(bounds, left, right, top, bottom);
    }
}

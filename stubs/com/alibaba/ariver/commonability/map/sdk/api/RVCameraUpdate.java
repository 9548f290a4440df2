// Stand-in for the Ariver map module's RVCameraUpdate: where the camera is asked to go.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;

public class RVCameraUpdate {
    public final RVLatLngBounds bounds;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingTop;
    public final int paddingBottom;

    RVCameraUpdate(RVLatLngBounds bounds, int left, int right, int top, int bottom) {
        this.bounds = bounds;
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }

    @Override
    public String toString() {
        return "camera: " + bounds + " padding " + paddingLeft + "," + paddingRight + "," + paddingTop + ","
                + paddingBottom;
    }
}

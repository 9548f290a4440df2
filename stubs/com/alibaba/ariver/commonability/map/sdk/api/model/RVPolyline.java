// Stand-in for the Ariver map module's RVPolyline: a polyline on the map, through the map SDK's
// polyline, until removed.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

import java.util.ArrayList;
import java.util.List;

public class RVPolyline {
    private final RVAMap map;
    private final IPolyline<?> sdkPolyline;
    private final String color;
    private final List<String> colors;
    private final float width;
    private final int zIndex;
    private final boolean dotted;
    private boolean removed;

    public RVPolyline(RVAMap map, IPolyline<?> sdkPolyline, String color, List<String> colors, float width,
                      int zIndex, boolean dotted) {
        this.map = map;
        this.sdkPolyline = sdkPolyline;
        this.color = color;
        this.colors = colors;
        this.width = width;
        this.zIndex = zIndex;
        this.dotted = dotted;
    }

    public IPolyline<?> getSDKPolyline() {
        return sdkPolyline;
    }

    public List<RVLatLng> getPoints() {
        List<RVLatLng> points = new ArrayList<>();
        for (Object point : sdkPolyline.getPoints()) {
            points.add(new RVLatLng(map, ((ILatLng<?>) point).latitude(), ((ILatLng<?>) point).longitude()));
        }
        return points;
    }

    public void remove() {
        removed = true;
        sdkPolyline.remove();
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public String toString() {
        return "polyline " + (dotted ? "dotted " : "") + color + " width " + width + " z " + zIndex
                + (colors == null || colors.isEmpty() ? "" : " colours " + colors) + ": " + getPoints();
    }
}

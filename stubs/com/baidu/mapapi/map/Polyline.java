// Stand-in for the Baidu map SDK's Polyline: keeps its points, visibility and whether it was
// removed, for whoever shows the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private List<LatLng> points = new ArrayList<>();
    private boolean visible = true;
    private boolean removed;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Nothing is rendered here, so a texture changes nothing that is kept. */
    public void setTexture(BitmapDescriptor texture) {
    }
}

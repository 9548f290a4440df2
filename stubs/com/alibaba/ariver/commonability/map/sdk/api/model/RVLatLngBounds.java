// Stand-in for the Ariver map module's RVLatLngBounds: the box around the included points.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

public class RVLatLngBounds {
    public final RVLatLng southwest;
    public final RVLatLng northeast;

    RVLatLngBounds(RVLatLng southwest, RVLatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "[" + southwest + " .. " + northeast + "]";
    }

    public static class Builder {
        private final RVAMap map;
        private double south = Double.MAX_VALUE;
        private double west = Double.MAX_VALUE;
        private double north = -Double.MAX_VALUE;
        private double east = -Double.MAX_VALUE;

        public Builder(RVAMap map) {
            this.map = map;
        }

        public Builder include(RVLatLng point) {
            south = Math.min(south, point.getLatitude());
            north = Math.max(north, point.getLatitude());
            west = Math.min(west, point.getLongitude());
            east = Math.max(east, point.getLongitude());
            return this;
        }

        public RVLatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no points included");
            }
            return new RVLatLngBounds(new RVLatLng(map, south, west), new RVLatLng(map, north, east));
        }
    }
}

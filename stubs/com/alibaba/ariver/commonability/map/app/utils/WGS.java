// Stand-in for the Ariver map module's WGS: WGS-84 coordinates; a LatLng is a value (equal
// coordinates are equal).
package com.alibaba.ariver.commonability.map.app.utils;

public class WGS {
    private WGS() {
    }

    public static class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LatLng && Double.compare(((LatLng) o).latitude, latitude) == 0
                    && Double.compare(((LatLng) o).longitude, longitude) == 0;
        }

        @Override
        public int hashCode() {
            return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
        }
    }
}

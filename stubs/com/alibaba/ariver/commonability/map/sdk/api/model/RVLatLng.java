// Stand-in for the Ariver map module's RVLatLng: coordinates on one map, made into the map SDK's
// own coordinates on demand.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

import java.util.Locale;

public class RVLatLng {
    private final RVAMap map;
    private final double latitude;
    private final double longitude;

    public RVLatLng(RVAMap map, double latitude, double longitude) {
        this.map = map;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ILatLng getSDKNode() {
        if (map != null && map.isGoogleMap()) {
            return new com.alibaba.ariver.commonability.map.sdk.impl.google.model.LatLngImpl(latitude, longitude);
        }
        if (map != null && map.isBaiduMap()) {
            return new com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.LatLngImpl(
                    new com.baidu.mapapi.model.LatLng(latitude, longitude));
        }
        return new ILatLng<RVLatLng>() {
            @Override
            public RVLatLng getSDKNode() {
                return RVLatLng.this;
            }

            @Override
            public double latitude() {
                return latitude;
            }

            @Override
            public double longitude() {
                return longitude;
            }
        };
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%.6f,%.6f", latitude, longitude);
    }
}

// Stand-in for the Ariver map module's RVMarkerOptions.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

public class RVMarkerOptions {
    RVLatLng position;
    RVBitmapDescriptor icon;
    String title;
    String snippet;

    public RVMarkerOptions(RVAMap map) {
    }

    public RVMarkerOptions position(RVLatLng position) {
        this.position = position;
        return this;
    }

    public RVMarkerOptions icon(RVBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public RVMarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public RVMarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}

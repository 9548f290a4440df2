// Stand-in for the Ariver map module's RVBitmapDescriptor: a marker image, by resource.
package com.alibaba.ariver.commonability.map.sdk.api.model;

public class RVBitmapDescriptor {
    public final String name;

    RVBitmapDescriptor(String name) {
        this.name = name;
    }
}

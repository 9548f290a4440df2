// Stand-in for the Ariver map module's Google LatLngImpl: Google coordinates as ILatLng.
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.LatLng;

public class LatLngImpl extends GoogleMapSDKNode<LatLng> implements ILatLng<LatLng> {
    public LatLngImpl(double latitude, double longitude) {
        super(new LatLng(latitude, longitude));
    }

    @Override
    public double latitude() {
        return mSDKNode.latitude;
    }

    @Override
    public double longitude() {
        return mSDKNode.longitude;
    }
}

/*
 * Exposes a Baidu LatLng through ILatLng by reading the wrapped object's latitude and longitude
 * fields as they are, with no coordinate conversion.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.model.LatLng;

/**
 * Baidu coordinates as ILatLng.
 */
public class LatLngImpl extends BaiduMapSDKNode<LatLng> implements ILatLng<LatLng> {
    public LatLngImpl(LatLng latLng) {
        super(latLng);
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

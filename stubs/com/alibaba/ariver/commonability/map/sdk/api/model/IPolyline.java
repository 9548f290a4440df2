// Stand-in for the Ariver map module's IPolyline: a map SDK's polyline.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

import java.util.List;

public interface IPolyline<T> extends IMapSDKNode<T> {
    List<ILatLng> getPoints();

    boolean isVisible();

    void remove();

    void setCustomTexture(IBitmapDescriptor bitmapDescriptor);

    void setPoints(List<ILatLng> points);

    void setVisible(boolean visible);
}

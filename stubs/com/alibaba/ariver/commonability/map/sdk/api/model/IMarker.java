// Stand-in for the Ariver map module's IMarker: a map SDK's marker.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IMarker<T> extends IMapSDKNode<T> {
    ILatLng getPosition();

    void setPosition(ILatLng position);
}

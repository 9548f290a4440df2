// Stand-in for the Ariver map module's ILatLng: a map SDK's coordinates.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ILatLng<T> extends IMapSDKNode<T> {
    double latitude();

    double longitude();
}

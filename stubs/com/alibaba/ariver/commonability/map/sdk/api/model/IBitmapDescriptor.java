// Stand-in for the Ariver map module's IBitmapDescriptor: a map SDK's marker or texture image.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IBitmapDescriptor<T> extends IMapSDKNode<T> {
}

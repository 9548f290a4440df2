// Stand-in for the Ariver map module's IMapSDKNode: a wrapper of one object of a map SDK.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IMapSDKNode<T> {
    T getSDKNode();
}

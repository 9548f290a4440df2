package com.alibaba.ariver.commonability.map.sdk.impl.google;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

/**
 * Base of the Google Maps wrappers: holds the wrapped Google object.
 */
public class GoogleMapSDKNode<T> implements IMapSDKNode<T> {
    protected T mSDKNode;

    public GoogleMapSDKNode(T sdkNode) {
        mSDKNode = sdkNode;
    }

    @Override
    public T getSDKNode() {
        return mSDKNode;
    }
}

// Stand-in for the Ariver map module's BaiduMapSDKNode: the base of the Baidu SDK wrappers.
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public class BaiduMapSDKNode<T> implements IMapSDKNode<T> {
    protected T mSDKNode;

    public BaiduMapSDKNode(T sdkNode) {
        mSDKNode = sdkNode;
    }

    @Override
    public T getSDKNode() {
        return mSDKNode;
    }
}

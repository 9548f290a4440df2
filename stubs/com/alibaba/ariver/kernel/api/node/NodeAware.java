// Stand-in for the Ariver kernel's NodeAware: an extension that is handed the node (of its node
// type) that it runs for, before each call.
package com.alibaba.ariver.kernel.api.node;

import java.lang.ref.WeakReference;

public interface NodeAware<T extends Node> {
    Class<T> getNodeType();

    void setNode(WeakReference<T> node);
}

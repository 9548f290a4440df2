// Stand-in for the Ariver kernel's Node: an element of the app/page tree.
package com.alibaba.ariver.kernel.api.node;

public interface Node {
    long getNodeId();

    Node getParentNode();

    /** This node or the nearest ancestor of the given type, or null. */
    <T extends Node> T bubbleFindNode(Class<T> type);
}

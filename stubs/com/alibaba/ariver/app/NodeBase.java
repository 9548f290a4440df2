// Stand-in for the Ariver kernel's node tree: ids, parent links and the data each node holds.
package com.alibaba.ariver.app;

import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

abstract class NodeBase implements DataNode {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long nodeId = NEXT_ID.getAndIncrement();
    private final Node parent;
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();

    NodeBase(Node parent) {
        this.parent = parent;
    }

    @Override
    public long getNodeId() {
        return nodeId;
    }

    @Override
    public Node getParentNode() {
        return parent;
    }

    @Override
    public <T extends Node> T bubbleFindNode(Class<T> type) {
        for (Node node = this; node != null; node = node.getParentNode()) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
        }
        return null;
    }

    @Override
    public <T> T getData(Class<T> type) {
        return getData(type, false);
    }

    @Override
    public synchronized <T> T getData(Class<T> type, boolean create) {
        Object value = data.get(type);
        if (value == null && create) {
            try {
                value = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            data.put(type, value);
        }
        return type.cast(value);
    }

    @Override
    public <T> void setData(Class<T> type, T value) {
        if (value == null) {
            data.remove(type);
        } else {
            data.put(type, value);
        }
    }
}

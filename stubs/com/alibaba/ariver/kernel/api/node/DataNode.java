// Stand-in for the Ariver kernel's DataNode: a node that holds one datum per type.
package com.alibaba.ariver.kernel.api.node;

public interface DataNode extends Node {
    <T> T getData(Class<T> type);

    /** The datum of type; with create, a new instance (no-arg constructor) is stored when absent. */
    <T> T getData(Class<T> type, boolean create);

    <T> void setData(Class<T> type, T data);
}

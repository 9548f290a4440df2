// Stand-in for the Ariver kernel's Scope: a node type that extensions are registered for.
package com.alibaba.ariver.kernel.api.node;

public interface Scope extends Node {
}

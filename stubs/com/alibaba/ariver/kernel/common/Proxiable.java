// Stand-in for the Ariver kernel's Proxiable: the marker of types that RVProxy holds.
package com.alibaba.ariver.kernel.common;

public interface Proxiable {
}

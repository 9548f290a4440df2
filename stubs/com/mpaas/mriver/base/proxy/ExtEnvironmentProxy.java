// Stand-in for mriver's ExtEnvironmentProxy: what the host adds to the web environment (its user
// agent).
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface ExtEnvironmentProxy extends Proxiable {
    String getUserAgent();
}

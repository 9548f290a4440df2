// Stand-in for mriver's JSBridgeResponseProxy: the host's hook after a bridge action got its
// network answer (the action, its params, the page, the answer's facts).
package com.mpaas.mriver.base.view.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface JSBridgeResponseProxy extends Proxiable {
    void postHandle(String action, Map<String, String> params, Page page, Map<String, String> response);
}

// Stand-in for mriver's PrepareNotifyProxy: the host hears the container's APM events.
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface PrepareNotifyProxy extends Proxiable {
    void apmEvent(String seedId, String param1, String param2, String param3, String param4);
}

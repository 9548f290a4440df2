// Stand-in for the Ariver remote debug module's RVRemoteDebugProxy: where and whether a
// mini-program is debugged remotely.
package com.alibaba.ariver.remotedebug.core;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVRemoteDebugProxy extends Proxiable {
    String getRemoteDebugWebSocketUrl(String appId, String h5Address);

    String getRemoteDebugWebSocketUrlForDebug(String appId, String h5Address);

    boolean supportRemoteDebug(String appId);

    boolean enableTyroBlock(String appId);

    boolean tyroRequestHasPermission(String appId, String api);
}

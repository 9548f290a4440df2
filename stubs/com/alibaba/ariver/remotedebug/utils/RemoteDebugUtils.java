// Stand-in for the Ariver remote debug module's RemoteDebugUtils: this host has no remote debug link,
// so no page is connected to one.
package com.alibaba.ariver.remotedebug.utils;

import com.alibaba.ariver.app.api.Page;

public final class RemoteDebugUtils {
    private RemoteDebugUtils() {
    }

    public static boolean isRemoteDebugConnected(Page page) {
        return false;
    }
}

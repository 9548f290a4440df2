// Stand-in for Ariver's RemoteDebugUtils: an app opened for debugging ("nbsource" debug) or
// inspection (inspect). This host has no remote-debug link nor debug panel; a message for them goes
// to the page as an event of its type.
package com.alibaba.ariver.remotedebug.utils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;

public class RemoteDebugUtils {
    private RemoteDebugUtils() {
    }

    private static String source(Page page) {
        return page == null || page.getApp() == null ? null
                : BundleUtils.getString(page.getApp().getStartParams(), "nbsource");
    }

    public static boolean isDebugVersion(Page page) {
        return "debug".equals(source(page));
    }

    public static boolean isInspectVersion(Page page) {
        return "inspect".equals(source(page));
    }

    public static boolean isRemoteDebugConnected(Page page) {
        return false;
    }

    public static boolean isDebugPanelExists(Page page) {
        return false;
    }

    public static void sendMessageToRemoteDebugOrVConsole(Page page, String type, String message) {
        if (page != null && page.getRender() != null) {
            JSONObject data = new JSONObject();
            data.put("data", message);
            EngineUtils.sendToRender(page.getRender(), type, data, null);
        }
    }
}

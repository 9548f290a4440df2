// Stand-in for Ariver's RemoteDebugUtils: an app opened for debugging ("nbsource" debug) or
// inspection (inspect). A message for the debugger goes over the app's remote debug link
// (RemoteDebugLink) when it has one, else to the page as an event of its type; there is no debug
// panel.
package com.alibaba.ariver.remotedebug.utils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.remotedebug.core.RemoteDebugLink;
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
        return RemoteDebugLink.isConnected(page);
    }

    public static boolean isDebugPanelExists(Page page) {
        return false;
    }

    public static void sendMessageToRemoteDebugOrVConsole(Page page, String type, String message) {
        if (isRemoteDebugConnected(page)) {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("data", message);
            RemoteDebugLink.send(page, data.toJSONString());
        } else if (page != null && page.getRender() != null) {
            JSONObject data = new JSONObject();
            data.put("data", message);
            EngineUtils.sendToRender(page.getRender(), type, data, null);
        }
    }
}

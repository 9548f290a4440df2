// Stand-in for the Ariver engine's ApiContext: where a bridge action was called from, and a way to
// call another action on the same bridge.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;

public class ApiContext {
    private final NativeCallContext call;
    private final NativeBridge bridge;

    public ApiContext(NativeCallContext call, NativeBridge bridge) {
        this.call = call;
        this.bridge = bridge;
    }

    /** The plugin the call came from (param __appxDomain), or null for the app itself. */
    public String getPluginId() {
        String domain = JSONUtils.getString(call.getParams(), "__appxDomain");
        if (domain == null || domain.isEmpty()) {
            return null;
        }
        App app = call.getNode() == null ? null : call.getNode().bubbleFindNode(App.class);
        return app != null && domain.equals(app.getAppId()) ? null : domain;
    }

    public Render getRender() {
        return call.getRender();
    }

    public Activity getActivity() {
        Page page = call.getNode() == null ? null : call.getNode().bubbleFindNode(Page.class);
        return page == null || page.getPageContext() == null ? null : page.getPageContext().getActivity();
    }

    /** The id of the app the call came from, or null. */
    public String getAppId() {
        App app = call.getNode() == null ? null : call.getNode().bubbleFindNode(App.class);
        return app == null ? null : app.getAppId();
    }

    public Context getAppContext() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity;
        }
        App app = call.getNode() == null ? null : call.getNode().bubbleFindNode(App.class);
        return app == null ? null : app.getAppContext().getContext();
    }

    /** Calls another action through the same bridge. */
    public void callBridgeApi(NativeCallContext context, SendToNativeCallback callback, boolean needPermission) {
        bridge.sendToNative(context, callback);
    }
}

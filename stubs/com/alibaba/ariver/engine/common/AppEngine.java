// Stand-in for the Ariver engine of a running app: its start params and node, the renders of its
// pages and the native bridge of its calls.
package com.alibaba.ariver.engine.common;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.ariver.kernel.api.node.Node;

public class AppEngine implements RVEngine {
    private final App app;
    private final NativeBridge bridge = new BridgeDispatcher();

    private AppEngine(App app) {
        this.app = app;
    }

    /** The engine of the app (one per app). */
    public static synchronized AppEngine of(App app) {
        AppEngine engine = app.getData(AppEngine.class);
        if (engine == null) {
            engine = new AppEngine(app);
            app.setData(AppEngine.class, engine);
        }
        return engine;
    }

    @Override
    public String getAppId() {
        return app.getAppId();
    }

    @Override
    public Bundle getStartParams() {
        return app.getStartParams();
    }

    @Override
    public Node getNode() {
        return app;
    }

    @Override
    public EngineRouter getEngineRouter() {
        return renderId -> {
            Page page = app.getActivePage();
            return page != null && String.valueOf(page.getNodeId()).equals(renderId) ? page.getRender() : null;
        };
    }

    @Override
    public NativeBridge getBridge() {
        return bridge;
    }

    @Override
    public Render getTopRender() {
        Page page = app.getActivePage();
        return page == null ? null : page.getRender();
    }
}

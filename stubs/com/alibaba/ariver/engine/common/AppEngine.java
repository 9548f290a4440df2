// Stand-in for the Ariver engine of a running app: its start params and node, the renders of its
// pages, the native bridge of its calls, and its JS worker (the container's MRWebWorker), which it
// starts when the app's package holds a worker script and tells when the first page is ready; when
// the app exits, the worker goes and so does the app's resource context.
package com.alibaba.ariver.engine.common;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.common.worker.BaseWorkerImpl;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.runtime.AppResourceContext;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.mpaas.mriver.engine.android.MRWebWorker;

import java.util.concurrent.CountDownLatch;

public class AppEngine implements RVEngine {
    private static final String WORKER_SCRIPT = "index.worker.js";

    private final App app;
    private final NativeBridge bridge = new BridgeDispatcher();
    private BaseWorkerImpl worker;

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

    /** Starts the app's worker when its package holds the worker script (index.worker.js). */
    public synchronized void startWorker() {
        ResourceContext context = ResourceContextManager.getInstance().get(app.getAppId());
        if (worker != null || !(context instanceof AppResourceContext)) {
            return;
        }
        String script = ((AppResourceContext) context).urlOf(WORKER_SCRIPT);
        if (context.getContentProvider().getContent(script) == null) {
            return;
        }
        CountDownLatch renderReady = new CountDownLatch(1);
        MRWebWorker started = new MRWebWorker(app, script, renderReady);
        started.setApp(app);
        worker = started;
        app.addPageReadyListener(page -> {
            renderReady.countDown();
            started.setRenderReady();
        });
    }

    /** The app's worker, or null. */
    public synchronized BaseWorkerImpl getWorker() {
        return worker;
    }

    /** The app has exited: its worker and its resource context go. */
    public synchronized void exit() {
        if (worker != null) {
            worker.destroy();
            worker = null;
        }
        ResourceContext context = ResourceContextManager.getInstance().get(app.getAppId());
        if (context != null && context.getApp() == app) {
            ResourceContextManager.getInstance().remove(app.getAppId());
        }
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

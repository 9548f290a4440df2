// Stand-in for the Ariver integration's RVMain: makes a page of an app inside a given Activity
// (its view goes where the caller puts it), with the container's render; the callback gets the
// page, or null when no render can be made.
package com.alibaba.ariver.integration;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.RenderFactory;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.ariver.kernel.common.RVProxy;

public final class RVMain {
    private RVMain() {
    }

    public static void createPage(Activity activity, String appId, boolean enableRender, Bundle startParams,
                                  Bundle sceneParams, CreatePageCallback callback) {
        RenderFactory factory = RVProxy.get(RenderFactory.class);
        if (factory == null) {
            callback.onPageCreate(null);
            return;
        }
        AppNode app = new AppNode(activity, appId, startParams == null ? new Bundle() : new Bundle(startParams));
        String url = app.getStartUrl() == null ? "about:blank" : app.getStartUrl();
        PageNode page = new PageNode(app, activity, url);
        Render render = factory.createRender(activity, page, new BridgeDispatcher());
        page.setRender(render);
        if (enableRender) {
            LoadParams params = new LoadParams();
            params.url = url;
            render.load(params);
        }
        callback.onPageCreate(page);
    }
}

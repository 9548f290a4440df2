// Stand-in for mriver's cube render: a page of a cube app shows the AntCube engine's page
// (CubePageView) of the app's instance, which asks the container's handlers for the page's file
// (the app's main page) and what it names, relative URLs under the app's host (start param
// onlineHost, the app's vhost unless the start gives one). When its first screen is in, the page
// has finished (PageFinishedPoint), as a web page's load ends. Messages to the page, and scripts
// loaded into it (javascript: URLs, which the stand-in does not run), go to the engine's log.
package com.mpaas.mriver.engine.cube;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.common.AppEngine;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.mobile.antcube.CubePageView;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;

public class CubeRender implements Render {
    private final Activity activity;
    private final Page page;
    private final CubePageView view;

    public CubeRender(Activity activity, Page page, NativeBridge nativeBridge) {
        this.activity = activity;
        this.page = page;
        view = new CubePageView(activity, page.getApp().getAppId() + "#" + page.getApp().getNodeId(),
                String.valueOf(page.getNodeId()));
    }

    @Override
    public Page getPage() {
        return page;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return (context, callback) -> Log.i("AntCube", "to page: " + context.getAction() + " " + context.getParam());
    }

    @Override
    public RVEngine getEngine() {
        return AppEngine.of(page.getApp());
    }

    /** Runs the page's file (the app's main page); its relative URLs are under the app's host (vhost). */
    @Override
    public void load(final LoadParams params) {
        if (params.url.startsWith("javascript:")) {
            Log.i("AntCube", "script not run (the engine stand-in runs no scripts): " + params.url);
            return;
        }
        AppModel app = page.getApp().getData(AppModel.class);
        if (BundleUtils.getString(page.getApp().getStartParams(), "onlineHost") == null && app != null) {
            page.getApp().getStartParams().putString("onlineHost", app.getAppInfoModel().getVhost());
        }
        view.load(params.url, () -> ExtensionPoint.as(PageFinishedPoint.class).node(page).create()
                .onPageFinish(new PageFinishedContext(page, params.url)));
    }
}

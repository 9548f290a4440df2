// Stand-in for the Ariver engine's Render: what shows a page (here a web view) and its bridge to it.
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;

public interface Render {
    Page getPage();

    Activity getActivity();

    View getView();

    RenderBridge getRenderBridge();

    /** The engine running the render's app. */
    RVEngine getEngine();

    void load(LoadParams params);

    /** The page's user agent: its web view's. */
    default String getUserAgent() {
        return getView() instanceof WebView ? ((WebView) getView()).getSettings().getUserAgentString() : null;
    }
}

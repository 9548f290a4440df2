// Stand-in for Ariver's BaseEmbedView: an embed view that knows its page and its element's id,
// which the page's embed host gives it (init) before getView.
package com.alibaba.ariver.integration.embedview;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class BaseEmbedView implements IEmbedView {
    private Page outerPage;
    private String viewId;

    public void init(Page outerPage, String viewId) {
        this.outerPage = outerPage;
        this.viewId = viewId;
    }

    public Page getOuterPage() {
        return outerPage;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public void sendEvent(String eventName, JSONObject eventData, IEmbedCallback callback) {
    }

    @Override
    public void onCreate(Map<String, String> params) {
    }

    @Override
    public void onParamChanged(String[] keys, String[] values) {
    }

    @Override
    public void onDestroy() {
        outerPage = null;
    }
}

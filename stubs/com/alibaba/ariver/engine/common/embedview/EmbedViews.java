// Stand-in for the Ariver web engine's embed view manager of a page: when the page's web view meets
// an embedded element (type, id, attributes), the registered provider makes its embed view, which
// gets the page and view id and gives the native view laid over the page; the page's
// NBComponent.render/sendMessage calls reach it by view id.
package com.alibaba.ariver.engine.common.embedview;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewProvider;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EmbedViews {
    private final Map<String, IEmbedView> views = new ConcurrentHashMap<>();

    /** The embed views of a page. */
    public static EmbedViews of(Page page) {
        return page.getData(EmbedViews.class, true);
    }

    /** Creates the element's embed view and lays its view over the page; null for an unknown type. */
    public View create(Page page, String type, String viewId, int width, int height, Map<String, String> params) {
        IEmbedViewProvider provider = RVProxy.get(IEmbedViewProvider.class);
        IEmbedView embedView = provider == null ? null : provider.createEmbedView(type);
        if (embedView == null) {
            return null;
        }
        if (embedView instanceof BaseEmbedView) {
            ((BaseEmbedView) embedView).bind(page, viewId);
        }
        embedView.onCreate(params);
        views.put(viewId, embedView);
        View view = embedView.getView(width, height, viewId, type, params);
        View pageView = page.getRender() == null ? null : page.getRender().getView();
        if (view != null && pageView instanceof ViewGroup) {
            ((ViewGroup) pageView).addView(view, new ViewGroup.LayoutParams(width, height));
            embedView.onAttachedToWebView();
        }
        return view;
    }

    public IEmbedView get(String viewId) {
        return viewId == null ? null : views.get(viewId);
    }
}

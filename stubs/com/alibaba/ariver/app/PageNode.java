// Stand-in for the Ariver kernel's PageNode: a page of an app, its render and its state.
package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;

public class PageNode extends NodeBase implements Page {
    private final AppNode app;
    private final String url;
    private final Bundle startParams;
    private final Activity activity;
    private Render render;
    private View pageContainer;
    private volatile boolean exited;

    public PageNode(AppNode app, Activity activity, String url) {
        super(app);
        this.app = app;
        this.activity = activity;
        this.url = url;
        this.startParams = new Bundle(app.getStartParams());
        app.addPage(this);
    }

    @Override
    public App getApp() {
        return app;
    }

    public void setRender(Render render) {
        this.render = render;
    }

    @Override
    public Render getRender() {
        return render;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return app.getSceneParams();
    }

    @Override
    public String getPageURI() {
        return url;
    }

    @Override
    public PageContext getPageContext() {
        return new PageContext() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public View getPageContainer() {
                return pageContainer;
            }
        };
    }

    public void setPageContainer(View pageContainer) {
        this.pageContainer = pageContainer;
    }

    /** The page is closed: it leaves its app and answers no more calls. */
    public void exit() {
        exited = true;
        app.removePage(this);
    }

    @Override
    public boolean isExited() {
        return exited;
    }

    @Override
    public int getIntValue(String key) {
        Object value = startParams.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean isDestroyed() {
        return exited;
    }

    @Override
    public EmbedType getEmbedType() {
        return EmbedType.NO;
    }

    @Override
    public boolean isUseForEmbed() {
        return false;
    }

    /** The page of a web view embedded in this one; none here. */
    public Page getEmbedPage() {
        return null;
    }

    @Override
    public void backPressed() {
        android.view.View view = render == null ? null : render.getView();
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).canGoBack()) {
            ((android.webkit.WebView) view).goBack();
        } else {
            activity.finish();
        }
    }
}

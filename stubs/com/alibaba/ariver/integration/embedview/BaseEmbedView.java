// Stand-in for the Ariver integration's BaseEmbedView: an embed view that knows the page it is in.
package com.alibaba.ariver.integration.embedview;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;

public abstract class BaseEmbedView implements IEmbedView {
    private Page outerPage;

    public void attach(Page page) {
        outerPage = page;
    }

    public Page getOuterPage() {
        return outerPage;
    }
}

// Stand-in for mriver's PageFinishedContext: the page that finished loading and its URL.
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.app.api.Page;

public class PageFinishedContext {
    public final Page page;
    public final String url;

    public PageFinishedContext(Page page, String url) {
        this.page = page;
        this.url = url;
    }
}
